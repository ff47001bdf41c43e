/*
 * Passes each parsed key and value to applyClockOption for parseClockOptions, catching any
 * exception so a failing key leaves the options unchanged.
 */
package app.media.pipeline;

import app.PropertySetter;

final class ClockOptionsSetter extends PropertySetter
{
    public void apply(ClockOptions options, String key, String value) {
        try {
            Converters.applyClockOption(options, key, value);
        } catch(Exception e) {}
    }

    @Override
    public void setProperty(Object parameter, String key, String value) {
        apply((ClockOptions)parameter, key, value);
    }
}
