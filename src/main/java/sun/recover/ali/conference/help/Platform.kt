/*
 * Holds the application context and loads a JSON array from an assets file into a list of
 * EnvParams. initData must run before readConfig, because readConfig opens the asset through
 * appContext, which is lateinit and throws if it is unset. readConfig reads the whole stream with
 * readFile, then converts each array element into an EnvParams.
 */
package sun.recover.ali.conference.help

import android.content.Context
import android.util.Log

import com.alibaba.fastjson.JSON

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.util.ArrayList

import kotlin.jvm.JvmStatic

import org.json.JSONException

object Platform {
    lateinit var appContext: Context

    @JvmStatic
    fun initData(context: Context) {
        // Keeps the application context rather than the caller's, since this object lives as long
        // as the process.
        appContext = context.applicationContext
    }

    /**
     * 读取assets目录下的配置文件,解析为EnvParams集合
     *
     * @param assetFileName assets目录下文件名
     * @return EnvParams的实例集合
     * @throws IOException
     */

    @JvmStatic
    @Throws(IOException::class)
    fun readConfig(assetFileName: String): List<EnvParams>? {
        val list = ArrayList<EnvParams>()
        try {
            // An IOException from opening or reading the asset is not caught here and reaches the
            // caller, as @Throws declares.
            val configFile = appContext.assets.open(assetFileName)
            val jsonStr = readFile(configFile)
            // Parse errors from either JSON library are only printed, so the returned list holds
            // the items parsed before the failure and may be empty, but it is never null.
            val array = JSON.parseArray(jsonStr)
            array?.forEach { obj ->
                val item = JSON.parseObject(obj.toString(), EnvParams::class.java)
                Log.d("Platform", "readConfig item:" + JSON.toJSONString(item))
                list.add(item)
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        } catch (e: com.alibaba.fastjson.JSONException) {
            e.printStackTrace()
        }
        return list
    }

    @JvmStatic
    @Throws(IOException::class)
    private fun readFile(configFile: InputStream): String {
        return BufferedReader(InputStreamReader(configFile)).use { bufferedReader ->
            val stringBuffer = StringBuilder()
            var line: String? = bufferedReader.readLine()
            while (line != null) {
                stringBuffer.append(line)
                // readLine strips line endings, so one newline is added back per line: lines "a"
                // and "b" give "a\nb\n".
                stringBuffer.append("\n")
                line = bufferedReader.readLine()
            }
            stringBuffer.toString()
        }
    }
}
