/*
 * Keeps pending notifications in the private SharedPreferences file "PushStorage". Each id has one
 * entry, keyed by the id's decimal string and holding a JSON object with time, title and message.
 */
package com.dortevex.games.nkg;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class PushStorage
{
  static SharedPreferences GetPreferences(Context context)
  {
    return context.getSharedPreferences("PushStorage", Context.MODE_PRIVATE);
  }

  public static Iterable<Integer> GetNotificationIds(Context context)
  {
    List<Integer> ids = new ArrayList<Integer>();
    for (String key : GetPreferences(context).getAll().keySet())
    {
      // Every key must be a decimal id as written by SaveNotification, since parseInt throws on
      // any other key; ids come back in no set order.
      ids.add(Integer.parseInt(key));
    }
    return ids;
  }

  public static PushNotificationParams GetNotification(Context context, int id)
  {
    String stored = GetPreferences(context).getString(String.valueOf(id), null);
    if (stored == null)
      return null;
    try
    {
      JSONObject json = new JSONObject(stored);
      // A missing or mistyped field throws JSONException, so the entry reads as null, like an
      // absent one.
      return new PushNotificationParams(id, json.getLong("time"), json.getString("title"), json.getString("message"));
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      return null;
    }
  }

  public static void SaveNotification(Context context, PushNotificationParams params)
  {
    try
    {
      // A null title or message is left out of the JSON, so that entry later reads back as null.
      JSONObject json = new JSONObject().put("time", params.Time).put("title", params.Title).put("message", params.Message);
      GetPreferences(context).edit().putString(String.valueOf(params.Id), json.toString()).apply();
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }

  public static void RemoveNotification(Context context, int id)
  {
    GetPreferences(context).edit().remove(String.valueOf(id)).apply();
  }
}
