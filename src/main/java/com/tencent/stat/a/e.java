/*
 * Builds the common JSON body for the events that subclass e. The constructor captures a
 * timestamp, the session id, the app key, channel and version, user data and an index once. b()
 * writes these under short keys and then hands the object to the subclass's a(JSONObject) for its
 * own fields. Values from a non-null StatSpecifyReportedInfo override the configured key, channel
 * and version. The static j is cached across all instances, and g() serializes the whole body to a
 * string.
 */
package com.tencent.stat.a;

import android.content.Context;

import com.tencent.stat.StatConfig;
import com.tencent.stat.StatSpecifyReportedInfo;
import com.tencent.stat.au;
import com.tencent.stat.common.a_2;
import com.tencent.stat.common.k;
import com.tencent.stat.common.q;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class e {
   /**
    * Shared by all instances. The constructor reloads it only while com.tencent.b.d.a_2.c rejects
    * the current value, and falls back to "0" when k.c rejects the loaded one.
    */
   protected static String j = null;
   protected String b = null;
   protected a_2 e = null;
   protected String g = null;
   protected String h = null;
   protected String i = null;
   protected Context l;
   protected int f_3;
   protected long c;
   protected boolean k_2 = false;
   protected int d;
   private StatSpecifyReportedInfo a = null;

   e(Context context, int sessionId, StatSpecifyReportedInfo specifyReportedInfo) {
      this.l = context;
      // Stored in whole seconds, so 5,999 ms since the epoch becomes 5; b() writes it as "ts".
      this.c = System.currentTimeMillis() / 1000L;
      this.d = sessionId;
      this.h = StatConfig.getInstallChannel(context);
      this.i = k.j(context);
      this.b = StatConfig.getAppKey(context);
      if(specifyReportedInfo != null) {
         this.a = specifyReportedInfo;
         if(k.c(specifyReportedInfo.getAppKey())) {
            this.b = specifyReportedInfo.getAppKey();
         }

         if(k.c(specifyReportedInfo.getInstallChannel())) {
            this.h = specifyReportedInfo.getInstallChannel();
         }

         if(k.c(specifyReportedInfo.getVersion())) {
            this.i = specifyReportedInfo.getVersion();
         }

         this.k_2 = specifyReportedInfo.isImportant();
      }

      this.g = StatConfig.getCustomUserId(context);
      this.e = au.a(context).b(context);
      // a() is abstract and runs here before the subclass constructor body, so implementations
      // must answer without relying on subclass fields.
      if(this.a() != f.NETWORK_DETECTOR) {
         this.f_3 = k.s(context);
      } else {
         // Network-detector events store the negated a() value of that type instead of the k.s
         // result.
         this.f_3 = -f.NETWORK_DETECTOR.a();
      }

      if(!com.tencent.b.d.a_2.c(j)) {
         j = StatConfig.getLocalMidOnly(context);
         if(!k.c(j)) {
            j = "0";
         }
      }

   }

   public abstract f a();

   public abstract boolean a(JSONObject jsonObject) throws JSONException;

   /**
    * Writes the shared keys in a fixed order, then returns the subclass's a(jsonObject) answer.
    * Any Throwable, from here or from the subclass, yields false and leaves whatever keys were
    * already put in the object.
    */
   public boolean b(JSONObject jsonObject) {
      try {
         q.a(jsonObject, "ky", this.b);
         jsonObject.put("et", this.a().a());
         if(this.e != null) {
            jsonObject.put("ui", this.e.b());
            q.a(jsonObject, "mc", this.e.c());
            int userType = this.e.d();
            jsonObject.put("ut", userType);
            // "ia" is added only when the user type is 0 and k.w returns 1.
            if(userType == 0 && k.w(this.l) == 1) {
               jsonObject.put("ia", 1);
            }
         }

         q.a(jsonObject, "cui", this.g);
         // Session-environment events leave out "av" and "ch".
         if(this.a() != f.SESSION_ENV) {
            q.a(jsonObject, "av", this.i);
            q.a(jsonObject, "ch", this.h);
         }

         if(this.k_2) {
            jsonObject.put("impt", 1);
         }

         q.a(jsonObject, "mid", j);
         jsonObject.put("idx", this.f_3);
         jsonObject.put("si", this.d);
         jsonObject.put("ts", this.c);
         jsonObject.put("dts", k.a(this.l, false));
         return this.a(jsonObject);
      } catch (Throwable ignored) {
         return false;
      }
   }

   public long c() {
      return this.c;
   }

   public StatSpecifyReportedInfo d() {
      return this.a;
   }

   public Context e() {
      return this.l;
   }

   public boolean f() {
      return this.k_2;
   }

   public String g() {
      String result = "";

      try {
         JSONObject jsonObject = new JSONObject();
         // The boolean from b() is ignored, so a failed fill still produces the partial JSON
         // rather than the empty string.
         this.b(jsonObject);
         result = jsonObject.toString();
      } catch (Throwable ignored) {
         ;
      }

      return result;
   }
}
