/*
 * ${name} driver, generated from the settings of the ${name} mode.
 */
#include <xc.h>
#include "${name?lower_case}.h"
<#list initializers as initializer>

<#if initializer.comment?has_content>
/* ${initializer.comment} */
</#if>
void ${name}_Initialize_${initializer.name}(void)
{
<#list initializer.registers as register>
    ${register.name} = ${register.value?c};
</#list>
    ADRESH = 0;
    ADRESL = 0;
<#if useInterrupt>
    PIR1bits.ADIF = 0;
    PIE1bits.ADIE = 1;
    INTCONbits.PEIE = 1;
</#if>
}
</#list>

void ${name}_SelectChannel(${name}_channel_t channel)
{
    ADCON0bits.CHS = channel;
}

void ${name}_StartConversion(void)
{
    ADCON0bits.GOnDONE = 1;
}

uint16_t ${name}_GetConversionResult(void)
{
    return (uint16_t)((ADRESH << 8) + ADRESL);
}

uint16_t ${name}_GetConversion(${name}_channel_t channel)
{
    ${name}_SelectChannel(channel);
    ${name}_StartConversion();
    while (ADCON0bits.GOnDONE)
    {
    }
    return ${name}_GetConversionResult();
}
<#if useInterrupt>

void ${name}_ISR(void)
{
    /* A conversion has finished: clear the flag; the result is in ADRESH:ADRESL. */
    PIR1bits.ADIF = 0;
}
</#if>
