/*
 * Builds and drives the Swing panel that edits ADC settings for one selected initializer. It shows
 * a bordered settings area with enable, clock, positive reference, auto-conversion trigger and
 * result alignment controls, and below it an interrupt check box and a table of channels. The
 * constructor builds the widgets, plugs in the caller's table and combo box models, and adds
 * listeners. Each user change leaves through fireViewerEvent. It goes out either as "setting" with
 * a name such as ADON, ADCS, ADPREF, TRIGSEL, ADFM or interrupt, or as "action" with a model row
 * index or a cleaned channel name. Values come back in through displayCurrentInitializerSettings,
 * setIsExternalReference and setADCInterrupt.
 */
package welsaVio;

import com.microchip.mplab.modules.pcg.core.ModeContainer;
import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.elements.Setting;
import com.microchip.mplab.modules.pcg.core.models.SettingComboBoxModel;
import com.microchip.mplab.modules.pcg.core.ui.WideComboBox;
import com.microchip.mplab.modules.pcg.core.ui.utils.ComboBoxToolTipRenderer;
import com.microchip.mplab.modules.pcg.core.ui.utils.PCGIconProvider;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Mode viewer for the ADC module
 * 
 */
public class AdcV4PCG01DefaultModeViewer extends ModeContainer {

	/**
	 * Names of the events fired when the selected channel or a channel name changes
	 */
	public static final String CHANNEL_CHANGED = "channelChanged";
	public static final String CHANNEL_NAME_CHANGED = "channelNameChanged";
	
	/**
	 * Suffix appended to the sampling frequency text when the clock does not meet the minimum Tad.
	 * It is built once in the constructor and stays fixed for the life of the viewer.
	 */
	private String warning;
	
	private JTable adcChannelsTable;
	private JComboBox adcClockComboBox;
	private JRadioButton alignLeftRadioButton;
	private JRadioButton alignRightRadioButton;
	private JLabel autoConversionTriggerSelectLabel;
	private WideComboBox autoConversionTriggerSelectionComboBox;
	private JLabel clockLabel;
	private JLabel externalReferenceWarning;
	private JCheckBox interruptEnable;
	private JCheckBox adcEnableCheckBox;
	private JScrollPane channelsScrollPane;
	private JComboBox posVrefComboBox;
	private JLabel posVrefLabel;
	private JLabel resultAlignLabel;
	/**
	 * Holds the left and right alignment buttons, so that selecting one, whether by the user or by
	 * displayCurrentInitializerSettings, clears the other.
	 */
	private ButtonGroup resultAlignementButtonGroup;
	private JLabel samplingFrequencyLabel;
	/**
	 * Upper panel, with its own GroupLayout, that holds every ADC setting control; the channel
	 * table, the interrupt box and the external reference warning sit outside it.
	 */
	private JPanel settings;
	
	/**
	 * Constructs the mode viewers and add the TableModel to the JTable
	 * @param tableModel the TableModel to add to the JTable
	 * @param initializers the list of initializers
	 * @param clockBoxModel the model for the JComboBox for the ADCS setting
	 * @param posVrefModel the model for the JComboBox for the ADPREF setting
	 * @param autoConversionTriggerSelectSetting the TRIGSEL setting, or null if not available
	 * @param minTad the minimum Tad shown in the sampling frequency warning
	 * @param interruptState the initial state of the ADC interrupt check box
	 */
	public AdcV4PCG01DefaultModeViewer(TableModel tableModel, List<Initializer> initializers,
			SettingComboBoxModel clockBoxModel,SettingComboBoxModel posVrefModel,Setting autoConversionTriggerSelectSetting,float minTad,boolean interruptState) 
	{
		
		// Both colours come from look-and-feel defaults under PCG keys. If a key is absent the
		// cast yields null, and a null background makes a component take its parent's background.
		Color warningColor = (Color)UIManager.getDefaults().get("PCG.warningColor");
		Color color = (Color)UIManager.getDefaults().get("PCG.backgroundColor");
		
		// Clearing the preferred size lets the layout manager compute it from the children instead
		// of using a fixed value.
		setPreferredSize(null);
		// initialize the viewer and the labels
		initComponents();
		// initComponents must run before this line, since every widget field is null until it
		// creates them. The colours set here and further down replace the fixed grey backgrounds
		// and the orange warning colour that initComponents assigns.
		setBackground(color);
		settings.setBackground(color);

		super.relayout();
		
		super.setInitializers(initializers);
		
		// Example: minTad 1.6E-6 gives " (Tad < min Tad of 1.6E-6 s)". The leading space separates
		// it from the frequency text it is appended to.
		warning = " (Tad < min Tad of "+minTad+" s)";
		externalReferenceWarning.setText("This channel is an external reference");
		
		// set the TableModel for the JTable	
		adcChannelsTable.setModel(tableModel);
		// With a sorter, clicking a header can reorder rows, so view row indexes can differ from
		// model indexes; the selection listener below converts them before firing.
		adcChannelsTable.setRowSorter(new TableRowSorter<TableModel>(tableModel));
		
		// The listener goes on the editor the table returns for String cells, which is shared by
		// every cell that uses that editor. Only stopped edits are reported, and a cancelled edit
		// fires nothing.
		adcChannelsTable.getDefaultEditor(String.class).addCellEditorListener(new CellEditorListener() {

			public void editingStopped(ChangeEvent e) {
				TableCellEditor editor = (TableCellEditor) e.getSource();
				String text = (String)editor.getCellEditorValue();
				// A null result means the name was rejected and no event is sent; for example " my
				// temp " goes out as "mytemp", while "2nd" sends nothing.
				text = checkString(text);
				if(text!=null){
					fireViewerEvent("action",CHANNEL_NAME_CHANGED,text);		
				}
			}
			
			public void editingCanceled(ChangeEvent e) {
 
			}
			
		});
		
		//add a ListSelectionListener in order to detected changes from JTable
		//and create a ViewerEvent to notify the manager and allow it to notify its listeners of the event
		adcChannelsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// getSelectedRow is a view index and is -1 when nothing is selected, for example
				// after the selection is cleared. Only a real selection is converted to a model
				// index and fired, so clearing the selection sends no event.
				int newSelectedChannel = adcChannelsTable.getSelectedRow();
				newSelectedChannel = newSelectedChannel>-1?adcChannelsTable.convertRowIndexToModel(newSelectedChannel):-1;
				if(newSelectedChannel!=-1){
					fireViewerEvent("action",CHANNEL_CHANGED,newSelectedChannel);
				}
			}
		});
		
		adcChannelsTable.getTableHeader().setReorderingAllowed(false);
		
		// The casts require the header and column renderers to be DefaultTableCellRenderer
		// instances; any other type throws ClassCastException here.
		DefaultTableCellRenderer renderer = (DefaultTableCellRenderer)adcChannelsTable.getTableHeader().getDefaultRenderer();
		renderer.setHorizontalAlignment(JLabel.CENTER);
		// The table model must have at least three columns, or getColumn throws. Each of the first
		// three is capped at its preferred width so it cannot stretch, and the default renderer
		// for its column class is centred. That renderer is shared per class, so other columns of
		// the same class are centred too.
		for(int i = 0;i<3;i++)
		{	
			TableColumn col = adcChannelsTable.getColumnModel().getColumn(i);
			col.setMaxWidth(col.getPreferredWidth());
			renderer = (DefaultTableCellRenderer)adcChannelsTable.getDefaultRenderer(adcChannelsTable.getColumnClass(i));
			renderer.setHorizontalAlignment(JLabel.CENTER);
		}
		
		// set the model for each JComboBox from the configurable settings
		adcClockComboBox.setModel(clockBoxModel);
		posVrefComboBox.setModel(posVrefModel);
		// The trigger setting is optional. Without it the label and combo are hidden, and because
		// GroupLayout honours visibility by default they take no space in the settings panel.
		if(autoConversionTriggerSelectSetting!=null){
			autoConversionTriggerSelectionComboBox.setModel(new SettingComboBoxModel(autoConversionTriggerSelectSetting));
			autoConversionTriggerSelectionComboBox.setRenderer(new ComboBoxToolTipRenderer(autoConversionTriggerSelectionComboBox.getModel()));
		}else{
			autoConversionTriggerSelectLabel.setVisible(false);
			autoConversionTriggerSelectionComboBox.setVisible(false);
		}
		
		// The tool tip renderers are built after setModel, so each one wraps the model its combo
		// actually uses rather than the empty one created by initComponents.
		posVrefComboBox.setRenderer(new ComboBoxToolTipRenderer(posVrefComboBox.getModel()));
		adcClockComboBox.setRenderer(new ComboBoxToolTipRenderer(adcClockComboBox.getModel()));
		
		// This text is what the label shows from now on. The label starts hidden, and only
		// setIsExternalReference makes it visible.
		externalReferenceWarning.setText("Warning this channel is also an external reference"); 
		externalReferenceWarning.setVisible(false);
		channelsScrollPane.getViewport().setBackground(this.getBackground());
		channelsScrollPane.setBackground(this.getBackground());
		this.adcChannelsTable.setBackground(this.getBackground());
		
		// setSelected does not fire action listeners, so applying the initial interrupt state
		// sends no "interrupt" event.
		interruptEnable.setSelected(interruptState);
		externalReferenceWarning.setForeground(warningColor);
	}

	@Override
	public void cleanUp() {
		// Runs the inherited clean-up, then detaches every child component from this container and
		// drops the reference held in the inherited event field.
		super.cleanUp();
		removeAll();
		event = null;
	}

	/**
	 * Normalises a typed channel name and returns it, or returns null when it is rejected. Leading
	 * and trailing whitespace is trimmed, then every space character is removed. The name must
	 * start with a letter and end with a letter or digit, and each character between must be a
	 * letter, digit or underscore. AN followed by a number from 0 to 30 gets a "channel_" prefix.
	 * Examples: " AN5 " gives "channel_AN5", "AN31" stays "AN31", "a" passes, and "x_" and "a-b"
	 * return null.
	 */
	private String checkString(String newChannelName) {
		newChannelName = newChannelName.replaceAll("\\s+$", "");
		newChannelName = newChannelName.replaceAll("^\\s+", "");
		// Only the space character is removed here; a tab inside the name survives and then fails
		// the middle-character check.
		newChannelName = newChannelName.replaceAll(" ", "");
		if(newChannelName.isEmpty()){
			return null;
		}
		// Both end checks run on the name as typed, before any prefix is added; for "AN5" the
		// first character A and the last character 5 pass.
		if(Character.isLetter(newChannelName.charAt(0)) && Character.isLetterOrDigit(newChannelName.charAt(newChannelName.length()-1))){
			if(newChannelName.startsWith("AN")){
				try{
					// replaceAll removes every "AN", so "AN12" parses as 12 and gets the prefix.
					// "ANX", or "AN" alone, throws NumberFormatException, which is caught and
					// leaves the name unchanged.
					int channelNumber = Integer.parseInt(newChannelName.replaceAll("AN","" ));
					if(channelNumber>=0 && channelNumber<=30){
						newChannelName = "channel_"+newChannelName;
					}
				}catch(Exception ex){
					// do nothing we just want to know if it is a number or not
				}
			}
			// The loop covers indexes 1 to length-2 only, since the two ends were checked above.
			// For a one- or two-character name it does not run at all.
			for (int i = 1; i < (newChannelName.length() - 1); i++) {
				if(!(Character.isLetterOrDigit(newChannelName.charAt(i)) || newChannelName.charAt(i)=='_')){
					return null;
				}
			}
			return newChannelName;
		}
		return null;
	}
	
	/**
	 * Only toggles the visibility of the warning label; its text and icon are fixed by the
	 * constructor and initComponents.
	 */
	public void setIsExternalReference(boolean isExternalReference){
		externalReferenceWarning.setVisible(isExternalReference);
	}
	
	/**
	 * Writes one initializer's stored values into the widgets after making it the selected
	 * initializer. align must be non-null: "left" selects the left button, and any other value
	 * selects the right one. freq is shown exactly as given. respectsMinTad false appends the
	 * stored Tad warning and shows the warning icon, while true clears the icon.
	 */
	public void displayCurrentInitializerSettings(int initializerIndex,String comment, String aden, Object posVref,Object autoConvTriggSelect,Object clock, Object align,
			String freq,boolean respectsMinTad){
		super.setSelectedInitializer(initializerIndex);
		// aden must be non-null. Only "enabled" checks the box, matching the values sent by
		// adcEnableCheckBoxActionPerformed.
		adcEnableCheckBox.setSelected(aden.equals("enabled"));
		if(align.equals("left")){
			alignLeftRadioButton.setSelected(true);
		}else{
			alignRightRadioButton.setSelected(true);
		}
		posVrefComboBox.setSelectedItem(posVref);
		if(autoConvTriggSelect!=""){
			autoConversionTriggerSelectionComboBox.setSelectedItem(autoConvTriggSelect);
		}
		adcClockComboBox.setSelectedItem(clock);
		String toDisplay = "Sampling Freq. : "+freq;
		// Example: freq "125 kHz" with respectsMinTad false shows "Sampling Freq. : 125 kHz (Tad < min
		// Tad of 1.0E-6 s)" plus the warning icon.
		if(!respectsMinTad){
			toDisplay = toDisplay+warning;
			samplingFrequencyLabel.setIcon(PCGIconProvider.WARNING_ICON);
		}else{
			samplingFrequencyLabel.setIcon(null);
		}
		samplingFrequencyLabel.setText(toDisplay);
	}
	/**
	 * This method is called from within the constructor to initialize the form. WARNING: Do NOT
	 * modify this code. The content of this method is always regenerated by the Form Editor.
	 */
	private void initComponents() {// GEN-BEGIN:initComponents
		// Every widget is created before any is configured, since the listeners and layout groups
		// below refer to fields across the whole form.
		resultAlignementButtonGroup = new javax.swing.ButtonGroup();
		externalReferenceWarning = new javax.swing.JLabel();
		channelsScrollPane = new javax.swing.JScrollPane();
		adcChannelsTable = new javax.swing.JTable();
		interruptEnable = new javax.swing.JCheckBox();
		settings = new javax.swing.JPanel();
		posVrefComboBox = new javax.swing.JComboBox();
		posVrefLabel = new javax.swing.JLabel();
		clockLabel = new javax.swing.JLabel();
		adcClockComboBox = new javax.swing.JComboBox();
		resultAlignLabel = new javax.swing.JLabel();
		alignLeftRadioButton = new javax.swing.JRadioButton();
		alignRightRadioButton = new javax.swing.JRadioButton();
		samplingFrequencyLabel = new javax.swing.JLabel();
		autoConversionTriggerSelectLabel = new JLabel();
		adcEnableCheckBox = new JCheckBox();
		autoConversionTriggerSelectionComboBox = new WideComboBox();

		setAutoscrolls(true);
		setFocusCycleRoot(true);
		setMaximumSize(null);

		externalReferenceWarning.setForeground(new java.awt.Color(233, 154, 18));
		externalReferenceWarning.setIcon(new javax.swing.ImageIcon(getClass()
				.getResource(
						"/com/microchip/mplab/modules/pcg/core/ui/resources/warning.gif")));
		externalReferenceWarning
				.setToolTipText("Warning this channel is also an external reference");

		// These fixed grey backgrounds are replaced in the constructor by the PCG background
		// colour once initComponents returns.
		channelsScrollPane.setBackground(new java.awt.Color(238, 238, 238));
		channelsScrollPane
				.setBorder(javax.swing.BorderFactory.createTitledBorder(
						new javax.swing.border.LineBorder(new java.awt.Color(0,
								0, 0), 1, true), "Selected channels"));
		channelsScrollPane.setPreferredSize(new java.awt.Dimension(288, 402));

		adcChannelsTable.setBackground(new java.awt.Color(238, 238, 238));
		adcChannelsTable
				.setAutoResizeMode(javax.swing.JTable.AUTO_RESIZE_ALL_COLUMNS);
		adcChannelsTable.setGridColor(new java.awt.Color(153, 153, 153));
		adcChannelsTable
				.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
		adcChannelsTable.getTableHeader().setReorderingAllowed(false);
		channelsScrollPane.setViewportView(adcChannelsTable);

		interruptEnable.setText("Enable ADC Interrupt");
		interruptEnable.setBorder(javax.swing.BorderFactory
				.createEmptyBorder(1, 1, 1, 1));
		// LEADING text position puts the label text before the box, the same as for
		// adcEnableCheckBox.
		interruptEnable.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		interruptEnable
				.addActionListener(new java.awt.event.ActionListener() {
					@Override
					public void actionPerformed(
							java.awt.event.ActionEvent evt) {
						interruptEnableActionPerformed(evt);
					}
				});

		settings.setBackground(getBackground());
		settings.setBorder(javax.swing.BorderFactory
				.createMatteBorder(0, 1, 1, 1,
						new java.awt.Color(0, 0, 0)));
		settings.setMaximumSize(null);

		posVrefComboBox.setPreferredSize(null);
		// A prototype value makes the combo size itself from this string's width instead of
		// measuring every item in its model. The clock and trigger combos use the same prototype,
		// so all three get the same width.
		posVrefComboBox.setPrototypeDisplayValue("FOSC/64");
		posVrefComboBox.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				posVrefComboBoxActionPerformed(evt);
			}
		});

		posVrefLabel.setText("Positive Vref");
		clockLabel.setText("Clock:");
		clockLabel.setPreferredSize(null);

		adcClockComboBox.setPrototypeDisplayValue("FOSC/64");
		adcClockComboBox.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				adcClockComboBoxActionPerformed(evt);
			}
		});

		resultAlignLabel.setText("Result Alignment");

		resultAlignementButtonGroup.add(alignLeftRadioButton);
		alignLeftRadioButton.setText("Left");
		alignLeftRadioButton.setToolTipText("");
		alignLeftRadioButton.setBorder(null);
		alignLeftRadioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				alignLeftRadioButtonActionPerformed(evt);
			}
		});

		resultAlignementButtonGroup.add(alignRightRadioButton);
		alignRightRadioButton.setText("Right");
		alignRightRadioButton.setToolTipText("");
		alignRightRadioButton.setBorder(null);
		alignRightRadioButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				alignRightRadioButtonActionPerformed(evt);
			}
		});

		samplingFrequencyLabel.setText("Sampling Frequency: xxxx Hz");

		autoConversionTriggerSelectLabel.setText("Auto-Conversion Trigger");

		adcEnableCheckBox.setText("Enable ADC");
		adcEnableCheckBox.setBorder(null);
		adcEnableCheckBox.setHorizontalTextPosition(javax.swing.SwingConstants.LEADING);
		adcEnableCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				adcEnableCheckBoxActionPerformed(evt);
			}
		});

		autoConversionTriggerSelectionComboBox.setPrototypeDisplayValue("FOSC/64");
		autoConversionTriggerSelectionComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				autoConversionTriggerSelectionComboBoxActionPerformed(evt);
			}
		});

		// The settings panel has two columns separated by a fixed 40-pixel gap. The left column
		// holds enable, trigger and positive reference; the right column holds clock with the
		// sampling frequency label, and result alignment.
		javax.swing.GroupLayout settingsLayout = new javax.swing.GroupLayout(
				settings);
		settings.setLayout(settingsLayout);
		settingsLayout
				.setHorizontalGroup(settingsLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								settingsLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												settingsLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addComponent(adcEnableCheckBox)
														.addGroup(
																settingsLayout
																		.createSequentialGroup()
																		.addComponent(autoConversionTriggerSelectLabel)
																		.addGap(0, 0, 0)
																		.addComponent(autoConversionTriggerSelectionComboBox,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
														.addGroup(
																settingsLayout
																		.createSequentialGroup()
																		.addComponent(posVrefLabel)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				posVrefComboBox,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE)))
										.addGap(40, 40, 40)
										.addGroup(
												settingsLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.LEADING)
														.addGroup(
																settingsLayout
																		.createSequentialGroup()
																		.addComponent(
																				clockLabel,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(
																				adcClockComboBox,
																				javax.swing.GroupLayout.PREFERRED_SIZE,
																				javax.swing.GroupLayout.DEFAULT_SIZE,
																				javax.swing.GroupLayout.PREFERRED_SIZE)
																		.addPreferredGap(
																				javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
																		.addComponent(samplingFrequencyLabel))
														.addGroup(
																settingsLayout
																		.createSequentialGroup()
																		.addComponent(resultAlignLabel)
																		.addGap(6, 6, 6)
																		.addComponent(alignLeftRadioButton)
																		.addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																		.addComponent(alignRightRadioButton)))
										.addGap(10, 10, 10)));
		// Vertically there are three rows, 10 pixels apart. The first has clock, sampling
		// frequency and the enable box; the second has positive reference beside the alignment
		// controls; the third is the trigger row, which is baseline-aligned while the others are
		// centred.
		settingsLayout
				.setVerticalGroup(settingsLayout
						.createParallelGroup(
								javax.swing.GroupLayout.Alignment.LEADING)
						.addGroup(
								settingsLayout
										.createSequentialGroup()
										.addGap(10, 10, 10)
										.addGroup(
												settingsLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(clockLabel, javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(adcClockComboBox, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(samplingFrequencyLabel)
														.addComponent(adcEnableCheckBox))
										.addGap(10, 10, 10)
										.addGroup(
												settingsLayout
														.createParallelGroup(
																javax.swing.GroupLayout.Alignment.CENTER)
														.addComponent(posVrefLabel)
														.addComponent(posVrefComboBox,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE)
														.addComponent(alignLeftRadioButton)
														.addComponent(alignRightRadioButton)
														.addComponent(resultAlignLabel))
										.addGap(10, 10, 10)
										.addGroup(
												settingsLayout
														.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
														.addComponent(autoConversionTriggerSelectLabel)
														.addComponent(autoConversionTriggerSelectionComboBox,javax.swing.GroupLayout.PREFERRED_SIZE,javax.swing.GroupLayout.DEFAULT_SIZE,javax.swing.GroupLayout.PREFERRED_SIZE))
										.addContainerGap(
												javax.swing.GroupLayout.DEFAULT_SIZE,
												Short.MAX_VALUE)));

		// The outer layout puts the settings panel across the full width at the top. Below it, the
		// interrupt box and the external reference warning are stacked on the left, and the
		// channel table sits to their right and takes the remaining width.
		javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getIt());
		getIt().setLayout(layout);
		layout.setHorizontalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addComponent(settings,
						javax.swing.GroupLayout.Alignment.TRAILING,
						javax.swing.GroupLayout.DEFAULT_SIZE,
						javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
				.addGroup(
						layout.createSequentialGroup()
								.addContainerGap()
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addComponent(interruptEnable)
												.addComponent(
														externalReferenceWarning))
								.addGap(6, 6, 6)
								.addComponent(channelsScrollPane,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)));
		// The channel scroll pane is fixed at 158 pixels high, while the settings panel above it
		// may grow to fill any extra height.
		layout.setVerticalGroup(layout
				.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
				.addGroup(
						layout.createSequentialGroup()
								.addComponent(settings,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										javax.swing.GroupLayout.DEFAULT_SIZE,
										Short.MAX_VALUE)
								.addPreferredGap(
										javax.swing.LayoutStyle.ComponentPlacement.RELATED)
								.addGroup(
										layout.createParallelGroup(
												javax.swing.GroupLayout.Alignment.LEADING)
												.addGroup(
														layout.createSequentialGroup()
																.addComponent(
																		interruptEnable)
																.addPreferredGap(
																		javax.swing.LayoutStyle.ComponentPlacement.RELATED)
																.addComponent(
																		externalReferenceWarning))
												.addComponent(
														channelsScrollPane,
														javax.swing.GroupLayout.PREFERRED_SIZE,
														158,
														javax.swing.GroupLayout.PREFERRED_SIZE))
								.addGap(10, 10, 10)));

		externalReferenceWarning.getAccessibleContext().setAccessibleParent(
				this);
		channelsScrollPane.getAccessibleContext().setAccessibleParent(this);
	}// GEN-END:initComponents

	private void interruptEnableActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_interruptEnableActionPerformed
		// Sends the check box state as a Boolean after the user toggles it; changes made through
		// setADCInterrupt or the constructor do not reach this handler.
		fireViewerEvent("setting","interrupt",interruptEnable.isSelected());
	}// GEN-LAST:event_interruptEnableActionPerformed

	private void alignRightRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_alignRightRadioButtonActionPerformed
		// Alignment is sent as the strings "right" and "left". displayCurrentInitializerSettings
		// reads these back and treats anything but "left" as right.
		fireViewerEvent("setting","ADFM","right");
	}// GEN-LAST:event_alignRightRadioButtonActionPerformed

	private void alignLeftRadioButtonActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_alignLeftRadioButtonActionPerformed
		fireViewerEvent("setting","ADFM","left");
	}// GEN-LAST:event_alignLeftRadioButtonActionPerformed

	private void adcClockComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_adcClockComboBoxActionPerformed
		// Sends whatever object the clock model reports as selected, not the text the combo
		// displays.
		fireViewerEvent("setting","ADCS",adcClockComboBox.getSelectedItem());
	}// GEN-LAST:event_adcClockComboBoxActionPerformed

	private void posVrefComboBoxActionPerformed(java.awt.event.ActionEvent evt) {// GEN-FIRST:event_posVrefComboBoxActionPerformed
		fireViewerEvent("setting","ADPREF",posVrefComboBox.getSelectedItem());
	}// GEN-LAST:event_posVrefComboBoxActionPerformed

	private void adcEnableCheckBoxActionPerformed(java.awt.event.ActionEvent evt) {
		// The enable state is sent as the strings "enabled" and "disabled", the form
		// displayCurrentInitializerSettings expects for aden.
		fireViewerEvent("setting","ADON",adcEnableCheckBox.isSelected()?"enabled":"disabled");
	}

	private void autoConversionTriggerSelectionComboBoxActionPerformed(java.awt.event.ActionEvent evt) {
		// The selected object from the trigger model is sent unchanged, in the same way as the
		// clock and positive reference combos.
		fireViewerEvent("setting","TRIGSEL",autoConversionTriggerSelectionComboBox.getSelectedItem());
	}

	/**
	 * Updates the box without firing its action listener, so no "interrupt" event goes back out.
	 */
	public void setADCInterrupt(boolean state) {
		interruptEnable.setSelected(state);		
	}
}
