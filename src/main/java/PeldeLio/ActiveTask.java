/*
 * An AWT ActiveEvent with id 0 whose dispatch does nothing.
 */
package PeldeLio;

import java.awt.AWTEvent;
import java.awt.ActiveEvent;

class ActiveTask extends AWTEvent
  implements ActiveEvent
{
  ActiveTask()
  {
    super(new Object(), 0);
  }

  public void dispatch() {
  }
}
