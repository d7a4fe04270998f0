/*
 * Reads the app's version name and requests runtime permissions through the support library. Both
 * permission helpers request only permissions that are not yet granted and for which the system
 * reports that no rationale is needed; permissions that need a rationale are left alone.
 */
package com.zendavan.tiamarucamobile.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class Utils {

   public static String getAppVersionName(Context ctx)
   {
      PackageInfo pInfo = null;
      try
      {
         // Flag 0 asks for basic package info only, which is enough for versionName.
         pInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
         
      } catch (android.content.pm.PackageManager.NameNotFoundException e)
      {
      }
      
      return pInfo.versionName;
   }

   public static void askForPermissons(
         Context context, 
         Activity _ctxActivity, 
         String permisson, 
         int requestCode)
         {
      if (ContextCompat.checkSelfPermission(context, permisson) != PackageManager.PERMISSION_GRANTED)
      {
         // When a rationale should be shown, no request is made and nothing is reported back to
         // the caller.
         if (!ActivityCompat.shouldShowRequestPermissionRationale(
               _ctxActivity, 
               permisson))
         {
            
            ActivityCompat.requestPermissions(
                  _ctxActivity, 
               new String[] {permisson}, 
               requestCode);
         }
      }
      
      return;
         }


   /**
    * Returns true when no request was issued, because every permission was granted or the missing
    * ones need a rationale, and false when a request is pending. Example: with camera granted and
    * storage denied without rationale, only storage is requested and false is returned; the answer
    * arrives in the activity's permission callback under requestCode.
    */
   public static boolean askForPermissons(
         Context context,
         Activity _ctxActivity,
         List<String> permissons,
         int requestCode)
         {
	   
	   List<String> permissonsToAsk = new ArrayList<>();
	   
	   for (int lc = 0; lc < permissons.size(); lc++)
	   {
		   if (ContextCompat.checkSelfPermission(context, permissons.get(lc)) != PackageManager.PERMISSION_GRANTED)
		   {
			   if (!ActivityCompat.shouldShowRequestPermissionRationale(_ctxActivity,
						permissons.get(lc)))
			   {
				   permissonsToAsk.add(permissons.get(lc));
			   }
		   }
	   }
	   
	   boolean canReadSDCard = true;
	   
	   if (permissonsToAsk.size() > 0)
	   {
		   String[] aPermisions = permissonsToAsk.toArray(new String[0]);
		   ActivityCompat.requestPermissions(
			         _ctxActivity, 
			         aPermisions,
			         requestCode);
		   
		   canReadSDCard = false;
	   }
      
      return canReadSDCard;
         }

}
