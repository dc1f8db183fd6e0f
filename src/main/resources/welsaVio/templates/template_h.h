/*
 * ${name} driver, generated from the settings of the ${name} mode.
 */
#ifndef ${name}_H
#define ${name}_H

#include <stdint.h>

/* The channels, each with its channel select (CHS) value. */
typedef enum
{
<#list allChannels as pin>
    ${pin.customName} = ${pin.registerSelectValue?c},
</#list>
<#list fixedChannels as channel, value>
    ${channel} = ${value?c},
</#list>
} ${name}_channel_t;

/* One init function per initializer: each sets ADCON0..ADCON2 from its options. */
<#list initializers as initializer>
void ${name}_Initialize_${initializer.name}(void);
</#list>

void ${name}_SelectChannel(${name}_channel_t channel);
void ${name}_StartConversion(void);
uint16_t ${name}_GetConversionResult(void);
uint16_t ${name}_GetConversion(${name}_channel_t channel);
<#if useInterrupt>
void ${name}_ISR(void);
</#if>

#endif
