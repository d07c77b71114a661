/*
 * Wraps one shared viewer SDK instance behind a static entry point and a fluent configuration
 * builder. init creates and stores a Builder whose setters only record options. build passes them
 * to the SDK's init, sets debug mode and region, and registers the builder itself for device
 * config, P2P status and PaaS token notices. It also copies the log flags into HmLogUtils. The
 * builder forwards each SDK callback to an optional INoticeListener, and destroy unregisters the
 * stored builder before destroying the SDK.
 */
package com.hm

import android.content.Context
import com.evlevio.smarthome.viewer.api.impl.HMViewerSdkImpl
import com.evlevio.smarthome.viewer.api.plugin.IHMViewerSdk
import com.evlevio.smarthome.viewer.callback.IDeviceCfgUpdateListener
import com.evlevio.smarthome.viewer.callback.IDeviceP2PStatusListener
import com.evlevio.smarthome.viewer.callback.IPaasTokenInvalidNoticeListener
import com.evlevio.smarthome.viewer.constant.DeviceCfgItemEnum
import com.evlevio.smarthome.viewer.constant.ServerEnvEnum
import com.hm.bean.PaasTokenTypeEnum
import com.hm.utils.FileUtils
import com.hm.utils.HmLogUtils

/**
 * hmsdk分装类
 */
class HmSdk {

    companion object {
        /**
         * Holds the Builder from the latest init call; a second init replaces it, so destroy
         * unregisters only the latest one.
         */
        var builder: Builder? = null
        var passTokenSetSuccess = false

        // 单例
        private val mViewerSdk: IHMViewerSdk by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            // The SYNCHRONIZED lazy delegate calls getInstance at most once, on first access from
            // any thread.
            HMViewerSdkImpl.getInstance()
        }

        /**
         * Only creates and stores the builder; nothing reaches the SDK until build is called on
         * the returned instance.
         */
        fun init(context: Context, companyId: String, appId: String): Builder {
            builder = Builder(context, companyId, appId)
            return builder!!
        }

        /**
         * 获取sdk实例
         */
        fun getSdkInstance(): IHMViewerSdk {
            return mViewerSdk
        }

        /**
         * 销毁sdk
         */
        fun destroy() {
            // Runs before destroy so the SDK drops the builder's three listener registrations; if
            // init was never called, builder is null and this step is skipped.
            builder?.unRegisterListener(mViewerSdk)
            mViewerSdk.destroy()
        }

    }

    @Suppress("unused")
    class Builder(
        var context: Context,
        private var companyId: String,
        private var appId: String
    ) : IDeviceCfgUpdateListener, IDeviceP2PStatusListener, IPaasTokenInvalidNoticeListener {
        /**
         * Production by default; setEnvConfig may swap the server domain between the built-in
         * production and test defaults.
         */
        private var mEnvConfig: ServerEnvEnum = ServerEnvEnum.PRODUCTION
        private var mUseSaas: Boolean = false      // 是否使用saas化
        private var mServerDomain = "svr.camera-cloud.example"  // 某个环境待环境id时必填,serverDomain与baseWebUrl同传
        private var mBaseWebUrl = "https://websvr.camera-cloud.example/"
        private var mListener: INoticeListener? = null
        private var mEnableLog: Boolean = false
        /**
         * Debug is on unless setIsDebug(false) is called; build pushes it to both the SDK and
         * HmLogUtils.
         */
        private var mIsDebug: Boolean = true
        private var mIsInternational: Boolean = false
        /**
         * Both paths are derived from context when the builder is constructed; the setters replace
         * them with caller strings.
         */
        private var mCachePath = FileUtils.getCachePath(context, "cache")
        private var mConfigPath = FileUtils.getConfigPath(context)
        private var paasTokenType: PaasTokenTypeEnum = PaasTokenTypeEnum.DEFAULT_PAAS_TOKEN

        /**
         * 设置是否启用日志
         */
        fun setEnableLog(mEnableLog: Boolean): Builder {
            this.mEnableLog = mEnableLog
            return this
        }

        /**
         * debug模式，能打印更多日志
         */
        fun setIsDebug(mIsDebug: Boolean): Builder {
            this.mIsDebug = mIsDebug
            return this
        }

        /**
         * 全球接入控制，区分国际化功能
         */
        fun setInternational(mIsInternational: Boolean): Builder {
            this.mIsInternational = mIsInternational
            return this
        }

        /**
         * 自定义缓存路径
         */
        fun setCachePath(cachePath: String): Builder {
            this.mCachePath = cachePath
            return this
        }

        /**
         * 自定义配置路径
         */
        fun setConfigPath(configPath: String): Builder {
            this.mConfigPath = configPath
            return this
        }

        /**
         * 使用SaaS服务 某个环境带环境id时必填
         */
        fun setUseSaas(mUseSaas: Boolean): Builder {
            this.mUseSaas = mUseSaas
            return this
        }

        /**
         * 设置环境
         * @param env 服务环境
         */
        fun setEnvConfig(env: ServerEnvEnum): Builder {
            this.mEnvConfig = env
            // The domain is swapped only while it still equals the other environment's built-in
            // default, so a custom domain from setServerDomain is kept, and setServerDomain called
            // afterwards always wins. Example: on a fresh builder, setEnvConfig(TEST) moves the
            // domain to the test default, and a later setEnvConfig(PRODUCTION) moves it back. Any
            // other enum value leaves the domain unchanged.
            if (env == ServerEnvEnum.TEST) {
                if (mServerDomain == "svr.camera-cloud.example") {
                    mServerDomain = "testsvr.camera-cloud.example"; /* 测试环境的地址 */
                }
            }
            if (env == ServerEnvEnum.PRODUCTION) {
                if (mServerDomain == "testsvr.camera-cloud.example") {
                    mServerDomain = "svr.camera-cloud.example"; /* 生产环境的地址 */
                }
            }
            return this
        }

        /**
         * 某个环境带环境id时必填,serverDomain与baseWebUrl同传
         */
        fun setServerDomain(serverDomain: String): Builder {
            this.mServerDomain = serverDomain
            return this
        }

        /**
         * Web页面请求服务器地址，某个环境带环境id时必填，serverDomain与baseWebUrl同传
         */
        fun setBaseWebUrl(baseWebUrl: String): Builder {
            // Unlike the server domain, the web URL is never adjusted by setEnvConfig.
            this.mBaseWebUrl = baseWebUrl
            return this
        }

        /**
         * 监听器
         */
        fun setNoticeListener(listener: INoticeListener): Builder {
            this.mListener = listener
            return this
        }

        /**
         * 设置PaasToken类型的 可以不设置
         */
        fun setPaasTokenType(paasTokenType: PaasTokenTypeEnum): Builder {
            this.paasTokenType = paasTokenType
            return this
        }

        fun build() {
            mViewerSdk.init(
                context,
                mConfigPath,
                mCachePath,
                companyId,
                appId,
                mUseSaas,
                paasTokenType,
                mServerDomain,
                mBaseWebUrl
            )
            mViewerSdk.setDebugMode(mIsDebug)
            mViewerSdk.registerDeviceCfgUpdateListener(this)            // 接收设备配置更新消息
            mViewerSdk.registerDeviceP2PStatusListener(this)            // 接收设备P2P连接状态更新消息
            mViewerSdk.registerPaasTokenInvalidNoticeListener(this)     // 接收PaasToken过期消息

            // International selects region id 2, otherwise 1.
            mViewerSdk.setRegionId(if (mIsInternational) 2 else 1)
            // These flags are global to HmLogUtils, so the most recently built builder sets them
            // for every caller.
            HmLogUtils.isDebug = mIsDebug
            HmLogUtils.enableLog = mEnableLog
        }

        /**
         * Each callback passes its arguments unchanged to the notice listener and is dropped when
         * none was set; P2P status arrives as onDeviceP2PStatus.
         */
        override fun onDeviceConfigUpdate(deviceId: String?, dcie: DeviceCfgItemEnum?) {
            mListener?.onDeviceConfigUpdate(deviceId, dcie)
        }

        override fun onP2PStatus(id: String?, cloud: Boolean, p2pstatus: Int) {
            mListener?.onDeviceP2PStatus(id, cloud, p2pstatus)
        }

        override fun onPaasTokenInvalidNotice(code: Int) {
            mListener?.onPaasTokenInvalidNotice(code)
        }

        /**
         * 取消注册
         */
        fun unRegisterListener(viewSdk: IHMViewerSdk) {
            // Removes exactly the three registrations build adds; HmSdk.destroy calls it with the
            // shared SDK.
            viewSdk.unregisterDeviceCfgUpdateListener(this)
            viewSdk.unregisterDeviceP2PStatusListener(this)
            viewSdk.unregisterPaasTokenInvalidNoticeListener(this)
        }

    }

}
