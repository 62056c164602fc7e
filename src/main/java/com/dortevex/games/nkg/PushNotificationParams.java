/*
 * Holds one notification: the id that keys storage and the alarm, the trigger time in epoch
 * milliseconds, the title and the text.
 */
package com.dortevex.games.nkg;

public class PushNotificationParams
{
  public int Id;
  public long Time;
  public String Title;
  public String Message;

  public PushNotificationParams(int id, long time, String title, String message)
  {
    Id = id;
    Time = time;
    Title = title;
    Message = message;
  }
}
