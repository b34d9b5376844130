/*
 * Wraps Android runtime permission checks and requests, mostly through EasyPermissions. The shared
 * array parm holds the default permission set; overloads without an explicit list check or request
 * that array, while the others take their own permissions, rationale text and request code.
 * isHavePermission checks grants directly with ActivityCompat instead.
 */
package sun.recover.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import pub.devrel.easypermissions.EasyPermissions

class PermissionUtil {
    companion object {
        val readPermission=Manifest.permission.READ_EXTERNAL_STORAGE
        val writePermission=Manifest.permission.WRITE_EXTERNAL_STORAGE
        val cameraPermission=Manifest.permission.CAMERA
        val callPermission = Manifest.permission.CALL_PHONE
        val readPhonePermission=Manifest.permission.READ_PHONE_STATE
        val recordPermission=Manifest.permission.RECORD_AUDIO
        val modifyPermission=Manifest.permission.MODIFY_AUDIO_SETTINGS
        val wifiStatePermission= Manifest.permission.ACCESS_WIFI_STATE
        val blueToothPermission=Manifest.permission.BLUETOOTH

        /**
         * Declared var, so replacing it changes what the default check and request overloads use.
         */
        var parm= arrayOf(
           readPermission, writePermission, cameraPermission,callPermission, readPhonePermission, recordPermission, modifyPermission,
           wifiStatePermission, blueToothPermission)

        fun checkPermission(context:Activity):Boolean{
            // Checks readPermission together with every entry in parm, and returns true only if
            // all of them are granted.
            return EasyPermissions.hasPermissions(context, readPermission,*parm)
        }

        /**
         * A null activity throws NullPointerException at the !!; this overload uses request code
         * 100 with a fixed rationale message.
         */
        fun requestPermission(context:Activity?){
            EasyPermissions.requestPermissions(
                context!!, "需要开启这些权限才能保证软件的正常运行",
                100, *parm
            )
        }
        fun requestPermission(context:Activity?,vararg perms:String){
            EasyPermissions.requestPermissions(
                context!!, "需要开启这些权限才能保证软件的正常运行",
                100, *perms
            )
        }

        fun checkPermission(context:Activity,vararg perms:String):Boolean{
            return EasyPermissions.hasPermissions(context,*perms)
        }

        fun requestPermission(context:Activity?,tip:String?,requestCode:Int){
            EasyPermissions.requestPermissions(
                context!!, tip!!,
                requestCode, *parm
            )
        }

        fun requestPermission(context:Activity?, tip:String?, perms:Array<String>, requestCode:Int){
            EasyPermissions.requestPermissions(
                context!!, tip!!,
                requestCode, *perms
            )
        }

        /**
         * Returns true for an empty list and false at the first permission not granted; a null
         * context or permission entry throws at the !!.
         */
        fun isHavePermission(mContext: Context?, vararg permissions: String?): Boolean {
            for(permission in permissions){
                if(ActivityCompat.checkSelfPermission(mContext!!, permission!!)!= PackageManager.PERMISSION_GRANTED)
                    return false
            }
            return true
        }
    }
}
