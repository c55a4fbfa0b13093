package eventreport.telberen;

/**
 * The event collection settings under the name that the data side uses; the fields are those of
 * eventreport.hsview.EventSettings.
 */
public class EventSettings extends eventreport.hsview.EventSettings {
}
