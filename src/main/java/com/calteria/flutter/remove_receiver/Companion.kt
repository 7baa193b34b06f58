/*
 * Exposes a Flutter method channel named "remove_receiver" that stores two Long callback handles
 * sent from Dart in shared preferences. onAttachedToEngine must run first: it keeps the binding
 * and makes this object the channel's handler, and onDetachedFromEngine clears both. Incoming
 * calls are dispatched by method name, and the two register methods write through the companion
 * helpers, which other code can read back with any Context. A handle that was never saved reads as
 * 0.
 */
package com.calteria.flutter.remove_receiver

import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.FlutterPlugin.FlutterPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class Companion : FlutterPlugin, MethodChannel.MethodCallHandler {
    private lateinit var channel: MethodChannel
    private var binding: FlutterPluginBinding? = null

    /**
     * All four helpers use the same preferences file in private mode (0), so reads see what the
     * register calls wrote.
     */
    companion object CallbackPrefs {

        fun getCallbackDispatcherId(ctx: Context): Long {
            return ctx.getSharedPreferences("removed_plugin_storage", 0)
                .getLong("key_callback_dispatcher_id", 0)
        }

        fun getCallbackId(ctx: Context): Long {
            return ctx.getSharedPreferences("removed_plugin_storage", 0)
                .getLong("key_callback_id", 0)
        }

        fun saveCallbackId(ctx: Context, id: Long) {
            ctx.getSharedPreferences("removed_plugin_storage", 0).edit()
                .putLong("key_callback_id", id).apply()
        }

        fun saveCallbackDispatcherId(ctx: Context, id: Long) {
            ctx.getSharedPreferences("removed_plugin_storage", 0).edit()
                .putLong("key_callback_dispatcher_id", id).apply()
        }
    }

    override fun onAttachedToEngine(flutterBinding: FlutterPluginBinding) {
        binding = flutterBinding
        channel = MethodChannel(flutterBinding.binaryMessenger, "remove_receiver")
        channel.setMethodCallHandler(this)
    }

    override fun onDetachedFromEngine(flutterBinding: FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        binding = null
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        when (call.method) {
            "initialize" -> {
                result.success(true)
            }

            "register_callback_dispatcher" -> {
                val arguments = call.arguments as Map<*, *>
                // Requires a map argument whose arg_callback_id entry is a Long; any other shape
                // throws before result is answered.
                val callbackId = arguments["arg_callback_id"] as Long
                // When the plugin is detached, binding is null and nothing is saved, yet
                // success(true) is still returned.
                binding?.applicationContext?.let {
                    CallbackPrefs.saveCallbackDispatcherId(
                        ctx = it,
                        id = callbackId
                    )
                }
                result.success(true)
            }

            "register_callback_id" -> {
                val arguments = call.arguments as Map<*, *>
                val callbackId = arguments["arg_callback_id"] as Long
                binding?.applicationContext?.let {
                    CallbackPrefs.saveCallbackId(
                        ctx = it,
                        id = callbackId
                    )
                }
                result.success(true)
            }

            else -> result.notImplemented()
        }
    }
}
