package PeldeLio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CalendarAlarmTest {
	@Test
	public void writesValarmAndReadsItBack() throws Exception {
		XmlContentCache ics = new XmlContentCache(null, null);
		ics.input("<VEVENT><VALARM><ACTION>AUDIO</ACTION><TRIGGER>-PT15M</TRIGGER>"
				+ "<DURATION>PT5M</DURATION><REPEAT>2</REPEAT><ATTACH FMTTYPE=\"audio/basic\">http://h/ding.au</ATTACH></VALARM></VEVENT>");
		CalendarAlarm alarm = new CalendarAlarm();
		alarm.parseAlarm(ics, "/VEVENT/VALARM");
		String text = "BEGIN:VALARM\r\nTRIGGER:-PT15M\r\nDURATION:PT5M\r\nREPEAT:2\r\nACTION:AUDIO\r\n"
				+ "ATTACH;FMTTYPE=audio/basic:http://h/ding.au\r\nEND:VALARM\r\n";
		assertEquals(text, alarm.toIcal());

		CalendarAlarm copy = (CalendarAlarm) alarm.clone();
		assertNotSame(alarm, copy);
		assertEquals(text, copy.toIcal());
		assertEquals("BEGIN:VALARM\r\nTRIGGER:-PT1H\r\nACTION:DISPLAY\r\nEND:VALARM\r\n", new CalendarAlarm("-PT1H", 2).toIcal());
	}

	@Test
	public void refusesIncompleteAlarms() {
		assertEquals("", new CalendarAlarm("-PT1H", 0).toIcal());
		CalendarAlarm noTrigger = new CalendarAlarm("", 2);
		CalendarAlarm noRepeat = new CalendarAlarm("-PT1H", 1);
		noRepeat.setDuration("PT5M");
		Object[][] cases = { { noTrigger, 702 }, { noRepeat, 703 } };
		for (Object[] c : cases) {
			try {
				((CalendarAlarm) c[0]).toIcal();
				fail();
			} catch (ProtocolException e) {
				assertEquals(c[1], e.getCode());
			}
		}
		try {
			noRepeat.setAction(4);
			fail();
		} catch (ProtocolException e) {
			assertEquals(222, e.getCode());
		}
	}
}
