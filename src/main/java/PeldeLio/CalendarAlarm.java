/*
 * Holds one alarm of a calendar entry, reads it from a cached XML tree of iCalendar data and
 * writes it back as a VALARM block. parseAlarm fills the fields from child elements under a given
 * item path and maps the ACTION text to a code from 0 to 3. toIcal checks the fields and emits
 * them through PropertyWriter into an ICalBuilder. reset sets every string to empty and both ints
 * to 0, so getters return empty values rather than null unless a setter was given null.
 */
package PeldeLio;

public class CalendarAlarm implements Cloneable
{
  private String attachment;
  private String formatType;
  private String duration;
  private String description;
  private String attendee;
  private String summary;
  private String trigger;
  /**
   * Alarm kind code, as mapped in parseAlarm and toIcal: 0 none, 1 AUDIO, 2 DISPLAY, 3 EMAIL.
   * setAction keeps it within 0..3.
   */
  private int action = 0;
  private int repeatCount = 0;
  
  public CalendarAlarm()
  {
    reset();
  }
  
  /**
   * Starts from reset, like the default constructor.
   */
  public CalendarAlarm(String trigger, int action)
  {
    reset();
    setTrigger(trigger);
    setAction(action);
  }
  
  /**
   * Both constructors call this. Reuse an instance for another alarm only after a reset, because
   * parseAlarm keeps the old formatType when the FMTTYPE lookup fails.
   */
  public void reset()
  {
    this.attachment = "";
    this.formatType = "";
    this.duration = "";
    this.description = "";
    this.attendee = "";
    this.summary = "";
    this.trigger = "";
    this.action = 0;
    this.repeatCount = 0;
  }
  
  public void setAction(int a)
    throws ProtocolException
  {
    // Only 0 to 3 are accepted. For example, 4 or -1 throws, and the stored action stays as it
    // was.
    if ((a < 0) || (a >= 4)) {
      throw new ProtocolException(222,
        "Invalid value for AlarmAction.");
    }
    this.action = a;
  }
  
  public void setAttachment(String a)
    throws ProtocolException
  {
    this.attachment = a;
  }
  
  public void setFormatType(String f)
    throws ProtocolException
  {
    this.formatType = f;
  }
  
  public void setDuration(String d)
    throws ProtocolException
  {
    this.duration = d;
  }
  
  public void setDescription(String d)
    throws ProtocolException
  {
    this.description = d;
  }
  
  public void setAttendee(String a)
    throws ProtocolException
  {
    this.attendee = a;
  }
  
  public void setSummary(String s)
    throws ProtocolException
  {
    this.summary = s;
  }
  
  public void setTrigger(String t)
    throws ProtocolException
  {
    this.trigger = t;
  }
  
  public void setRepeatCount(int r)
    throws ProtocolException
  {
    this.repeatCount = r;
  }
  
  public int getAction()
  {
    return this.action;
  }
  
  public String getAttachment()
  {
    return this.attachment;
  }
  
  public String getFormatType()
  {
    return this.formatType;
  }
  
  public String getDuration()
  {
    return this.duration;
  }
  
  public String getDescription()
  {
    return this.description;
  }
  
  public String getAttendee()
  {
    return this.attendee;
  }
  
  public String getSummary()
  {
    return this.summary;
  }
  
  public String getTrigger()
  {
    return this.trigger;
  }
  
  public int getRepeatCount()
  {
    return this.repeatCount;
  }
  
  public void parseAlarm(XmlContentCache icsData, String itemPath)
    throws ProtocolException
  {
    // Each property is read by appending a child path such as "/ACTION" to itemPath.
    ValueReader reader = new ValueReader();
    String action = reader.read(icsData, itemPath, "/ACTION");
    setDuration(reader.read(icsData, itemPath, "/DURATION"));
    setDescription(reader.read(icsData, itemPath, "/DESCRIPTION"));
    setAttendee(reader.read(icsData, itemPath, "/ATTENDEE"));
    setSummary(reader.read(icsData, itemPath, "/SUMMARY"));
    setTrigger(reader.read(icsData, itemPath, "/TRIGGER"));
    
    setAttachment(reader.read(icsData, itemPath, "/ATTACH"));
    
    String repeatCount = reader.read(icsData, itemPath, "/REPEAT");
    // The REPEAT text goes through reader.toInt before it is stored, so repeatCount holds a number
    // rather than text.
    setRepeatCount(reader.toInt(repeatCount));
    // The action is mapped after all other fields. Any text other than the three exact upper-case
    // names, including "audio", gives 0, and toIcal then emits nothing for this alarm.
    if (action.equals("AUDIO")) {
      setAction(1);
    } else if (action.equals("DISPLAY")) {
      setAction(2);
    } else if (action.equals("EMAIL")) {
      setAction(3);
    } else {
      setAction(0);
    }
    String attaches = itemPath + "/ATTACH";
    try
    {
      // FMTTYPE is read from the ATTACH element. A ProtocolException leaves formatType as already
      // set.
      icsData.select(attaches);
      setFormatType(icsData.getAttribute("FMTTYPE"));
    }
    catch (ProtocolException ignored) {}
  }
  
  public String toIcal()
  {
    ICalBuilder ical = new ICalBuilder();
    // Action 0 returns before any validation, so an alarm with no action yields an empty string
    // even when its trigger is empty.
    if (getAction() == 0) {
      return "";
    }
    if (this.trigger.length() == 0) {
      throw new ProtocolException(702,
        "A Trigger is required for each alarm.");
    }
    // Duration and repeat count must be set together. For example, a DURATION with REPEAT 0 throws
    // here, and REPEAT 2 with an empty duration throws in the next check.
    if ((this.duration.length() > 0) && (this.repeatCount == 0)) {
      throw new ProtocolException(703,
        "Alarm Duration and Repeat must both have a value, or both be 0.");
    }
    if ((this.duration.length() == 0) && (this.repeatCount > 0)) {
      throw new ProtocolException(703,
        "Alarm Duration and Repeat must both have a value, or both be 0.");
    }
    // This builds the parameter text for ATTACH. For example, a format type of " image/png "
    // becomes "FMTTYPE=image/png". With no format type it stays empty.
    String formatType = "";
    if (getFormatType().length() > 0) {
      formatType = 
        "FMTTYPE=" + getFormatType().trim();
    }
    // Output order is fixed: the common properties first, then the properties for the action, then
    // END.
    PropertyWriter.writeProperty(ical, "BEGIN", "VALARM");
    PropertyWriter.writeProperty(ical, "TRIGGER", getTrigger());
    PropertyWriter.writeProperty(ical, "DURATION", getDuration());
    PropertyWriter.writeIntProperty(ical, "REPEAT", getRepeatCount());
    switch (getAction())
    {
    // Audio alarms add only the attachment, with its format type, to the common properties.
    case 1: 
      PropertyWriter.writeProperty(ical, "ACTION", "AUDIO");
      PropertyWriter.writePropertyWithParams(ical, "ATTACH", getAttachment(), formatType);
      

      break;
    case 2: 
      PropertyWriter.writeProperty(ical, "ACTION", "DISPLAY");
      PropertyWriter.writeProperty(ical, "DESCRIPTION", getDescription());
      

      break;
    case 3: 
      PropertyWriter.writeProperty(ical, "ACTION", "EMAIL");
      PropertyWriter.writeProperty(ical, "SUMMARY", getSummary());
      PropertyWriter.writeProperty(ical, "DESCRIPTION", getDescription());
      PropertyWriter.writeProperty(ical, "ATTENDEE", getAttendee());
      PropertyWriter.writePropertyWithParams(ical, "ATTACH", getAttachment(), formatType);
      

      break;
    // This branch is not reached through this class, because setAction keeps action within 0..3
    // and 0 has already returned.
    default: 
      throw new ProtocolException(222, 
        "Invalid action encountered when building an alarm.");
    }
    PropertyWriter.writeProperty(ical, "END", "VALARM");
    return ical.build();
  }
  
  @Override
  public Object clone()
    throws CloneNotSupportedException
  {
    // Object.clone copies each field. All fields are Strings or ints, so the copy shares no
    // mutable state with the original.
    return super.clone();
  }
}
