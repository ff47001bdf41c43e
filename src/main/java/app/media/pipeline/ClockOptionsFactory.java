/*
 * Creates blank ClockOptions for parseClockOptions through Converters.newClockOptions, returning
 * null when construction throws.
 */
package app.media.pipeline;

import app.InstanceFactory;

final class ClockOptionsFactory extends InstanceFactory
{
    public ClockOptions create() {
        try {
            return Converters.newClockOptions();
        } catch(Exception e) {
            return null;
        }
    }

    @Override
    public Object createInstance() {
        return create();
    }
}
