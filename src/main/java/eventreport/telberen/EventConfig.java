package eventreport.telberen;

/**
 * The event collection context under the name that the data side uses (see
 * eventreport.hsview.EventConfig).
 */
public class EventConfig extends eventreport.hsview.EventConfig {
}
