/*
 * Keeps process-wide app and session state in one Application object that other code reaches
 * through the static getInstance accessor. onCreate runs the startup calls in a fixed order, then
 * loads the device serial, password and id-confirm switch from stored settings and passes the
 * serial to crash reporting and to the network request API, which this object joins as request
 * listener. The other members are plain holders plus a few derived checks: a five-minute
 * secure-mode window or offline mode makes a session valid, and a one-minute window after
 * setActive(true) counts as recent activity.
 */
package com.example.diyi;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.brirafen.dynetlib.http.DyRequestApi;
import com.brirafen.dynetlib.http.listener.RequestListener;
import com.brirafen.jd.R;
import com.example.diyi.data.SettingsStore;
import com.example.diyi.database.SmartBoxDbHelper;
import com.example.diyi.net.response.LoginEntity;
import com.example.diyi.util.StringUtils;
import com.example.diyi.util.app.LoginPrefs;
import com.example.diyi.util.app.SoundPlayer;
import com.example.diyi.util.config.ConfigManager;
import com.example.diyi.util.setup.AppConfigReset;
import com.example.diyi.util.setup.StorageInitializer;
import com.tencent.bugly.crashreport.CrashReport;

public class BaseApplication extends MultiDexApplication implements RequestListener {
    private String account;
    private boolean active;
    /**
     * Zero until setLoginEntity copies the account id from a login entity.
     */
    private int accountId = 0;
    private String channel;
    /**
     * Comma-separated list built by appendSelectedId; the empty string means no ids.
     */
    private String selectedIds = "";
    private String devicePassword = "";
    private String deviceModel = "";
    private String token;
    private String statusText = "";
    private String lastMessage = "";
    private boolean idConfirmEnabled = false;
    private boolean keepAlive = false;
    private long lastActionTime = 0;
    /**
     * Epoch milliseconds when secure mode was last switched on, or 0 while it is off.
     */
    private long sessionStart = 0;

    /**
     * Assigned in onCreate only after the database helper call, so getInstance throws for any
     * caller that runs before that point.
     */
    private static BaseApplication instance;
    private LoginEntity loginEntity;
    private boolean guest;
    private String deviceSn = "";
    private long lastActiveTime;
    private boolean offlineMode;
    private boolean secureMode;
    private boolean pendingUpdate;

    /**
     * Throws IllegalStateException instead of returning null, so callers never need a null check
     * but must not run before onCreate.
     */
    public static BaseApplication getInstance() {
        if ( instance == null )
        {
            throw new IllegalStateException( "Not yet initialized" );
        }
        return instance;
    }

    /**
     * Sets secure mode and returns the new start time; calling it with true again restarts the
     * five-minute window from now, and false clears it to 0.
     */
    public long updateSessionStart( boolean enabled )
    {
        this.secureMode = enabled;
        if ( enabled )
        {
            this.sessionStart = System.currentTimeMillis();
        }
        else
        {
            this.sessionStart = 0L;
        }
        return this.sessionStart;
    }

    @Override
    protected void attachBaseContext( Context base )
    {
        super.attachBaseContext( base );
        // Done in attachBaseContext so classes in secondary dex files can be loaded before
        // onCreate runs.
        MultiDex.install( this );
    }

    public void setPendingUpdate( boolean pendingUpdate )
    {
        this.pendingUpdate = pendingUpdate;
    }

    public int getAccountId()
    {
        return this.accountId;
    }

    public void setAccount( String value )
    {
        this.account = value;
    }

    public void setKeepAlive( boolean keepAlive )
    {
        this.keepAlive = keepAlive;
    }

    public String getChannel()
    {
        return this.channel;
    }

    public void setStatusText( String statusText )
    {
        this.statusText = statusText;
    }

    public void setDeviceSn( String deviceSn )
    {
        this.deviceSn = deviceSn;
    }

    public void setDeviceModel( String deviceModel )
    {
        this.deviceModel = deviceModel;
    }

    public String getToken()
    {
        return this.token;
    }

    public String getStatusText()
    {
        return this.statusText;
    }

    /**
     * Maps a null message to the empty string so callers can use the result without a null check.
     */
    public String getLastMessage()
    {
        if ( this.lastMessage == null )
        {
            return "";
        }
        return this.lastMessage;
    }

    public String getDeviceSn()
    {
        return this.deviceSn;
    }

    /**
     * Maps the stored user type to a role label; any code not listed, for example 99, falls
     * through to the same label that type 21 returns.
     */
    public String getRoleName()
    {
        int type = LoginPrefs.getUserType( this );
        if ( type == 1 )
        {
            return "平台管理员";
        }
        if ( type == 50 )
        {
            return "公司管理员";
        }
        if ( type == 40 )
        {
            return "小飞侠管理员";
        }
        if ( type == 41 )
        {
            return "小飞侠";
        }
        if ( type == 42 )
        {
            return "店铺管理员";
        }
        if ( type == 20 )
        {
            return "驿站管理员";
        }
        if ( type == 21 )
        {
            return "驿站操作员";
        }
        if ( type == 22 )
        {
            return "代收点管理员";
        }
        if ( type == 30 )
        {
            return "快递员";
        }
        if ( type == 10 )
        {
            return "ERP用户";
        }
        if ( type == 11 )
        {
            return "ERP超级管理员";
        }
        return "驿站操作员";
    }

    public String getDeviceModel()
    {
        return this.deviceModel;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Comes before instance is set, so code reached from this call cannot use getInstance.
        SmartBoxDbHelper.getInstance( getApplicationContext() );
        instance = this;
        SoundPlayer.getInstance().init( this );
        StorageInitializer.createAppDirs();
        AppConfigReset.resetAll();
        ConfigManager.getInstance().init( getApplicationContext() );
        // These reads need the config setup above to have run; deviceSn is checked for null and
        // empty below before it is used as the crash-report user id.
        this.deviceSn = SettingsStore.getSetting( this, getString( R.string.device_sn ) );
        this.devicePassword = SettingsStore.getSetting( this, getString( R.string.device_pw ) );
        String confirmValue = SettingsStore.getSetting( this, getString( R.string.id_confirm ) );
        // Only the exact stored value "打开" enables the check; any other value, null included,
        // leaves the field at its default false.
        if ( "打开".equals( confirmValue ) )
        {
            this.idConfirmEnabled = true;
        }
        // The third argument is the crash reporter's debug flag, turned off here.
        CrashReport.initCrashReport( getApplicationContext(), "YOUR_BUGLY_APP_ID", false );
        if ( this.deviceSn != null && !"".equals( this.deviceSn ) )
        {
            CrashReport.setUserId( this.deviceSn );
        }
        DyRequestApi api = DyRequestApi.Companion.getInstance();
        // The API is given this object as its listener first, then configured with the serial read
        // above, so this must stay after the settings are loaded.
        api.init( getApplicationContext(), this );
        api.configure( "示例智能柜_Android", "jdSmartBox", this.deviceSn, "https://smartbox.example", true );
    }

    @Override
    public void onTerminate()
    {
        super.onTerminate();
        SmartBoxDbHelper.getInstance( getApplicationContext() ).releaseInstance();
    }

    /**
     * With secure mode switched on at time t, a call at t + 299999 returns true and one at t +
     * 300000 falls back to offlineMode.
     */
    public boolean isSessionValid() {
        // Secure mode counts for five minutes after it was switched on
        if ( this.secureMode && System.currentTimeMillis() - this.sessionStart < 300000L )
        {
            return true;
        }
        return this.offlineMode;
    }

    public boolean isPendingUpdate()
    {
        return this.pendingUpdate;
    }

    public boolean isOfflineMode()
    {
        return this.offlineMode;
    }

    public boolean isIdConfirmEnabled()
    {
        return this.idConfirmEnabled;
    }

    public boolean isKeepAlive()
    {
        return this.keepAlive;
    }

    /**
     * Offline mode counts as guest regardless of the guest flag.
     */
    public boolean isGuest()
    {
        return this.guest || this.offlineMode;
    }

    /**
     * Needs both the active flag and a timestamp under 60000 ms old; setActive(false) keeps the
     * timestamp but makes this false at once.
     */
    public boolean isRecentlyActive()
    {
        // Activity counts as recent for one minute
        return this.active && System.currentTimeMillis() - this.lastActiveTime < 60000L;
    }

    public void updateLastActionTime()
    {
        this.lastActionTime = System.currentTimeMillis();
    }

    @Override
    public void onEvent() {
    }

    public void updateLastActiveTime()
    {
        this.lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Starting empty, appending "A" gives "A" and then "B" gives "A,B"; duplicates are appended
     * again, and a null value adds the text "null".
     */
    public void appendSelectedId( String value )
    {
        String separator = "";
        if ( !"".equals( this.selectedIds ) )
        {
            separator = ",";
        }
        this.selectedIds += separator + value;
    }

    public void setOfflineMode( boolean offlineMode )
    {
        this.offlineMode = offlineMode;
    }

    public void setIdConfirmEnabled( boolean idConfirmEnabled )
    {
        this.idConfirmEnabled = idConfirmEnabled;
    }

    public void setDevicePassword( String devicePassword )
    {
        this.devicePassword = devicePassword;
    }

    public void setGuest( boolean guest )
    {
        this.guest = guest;
    }

    /**
     * Only switching on refreshes lastActiveTime, which starts the one-minute recent-activity
     * window.
     */
    public void setActive( boolean active )
    {
        this.active = active;
        if ( active )
        {
            updateLastActiveTime();
        }
    }

    /**
     * While account is null the stored login account is returned, so setAccount(null) restores
     * that fallback.
     */
    public String getAccount()
    {
        if ( this.account == null )
        {
            return LoginPrefs.getUserAccount( this );
        }
        return this.account;
    }

    public String getDevicePassword()
    {
        return this.devicePassword;
    }

    @Override
    public void onEvent(String message)
    {
    }

    public void clearSelectedIds()
    {
        this.selectedIds = "";
    }

    public long getLastActionTime()
    {
        return this.lastActionTime;
    }

    public String getSelectedIds()
    {
        return this.selectedIds;
    }

    public void setToken( String token )
    {
        this.token = token;
    }

    /**
     * When StringUtils.isEmpty reports the message empty, the token is reset to the empty string
     * as well.
     */
    public void setLastMessage( String message, int timeout )
    {
        this.lastMessage = message;
        if ( StringUtils.isEmpty( message ) )
        {
            setToken( "" );
        }
    }

    public LoginEntity getLoginEntity()
    {
        return this.loginEntity;
    }

    /**
     * A null entity is stored before the next line throws NullPointerException; otherwise
     * accountId and account are copied, so getAccount returns the entity's account from then on.
     */
    public void setLoginEntity( LoginEntity loginEntity )
    {
        this.loginEntity = loginEntity;
        this.accountId = loginEntity.getAccountId();
        this.account = this.loginEntity.getUserAccount();
    }

    public void onMessage(String message)
    {
    }
}
