/*
 * A user profile holding the name, logo, ids, preferred font and colour, comment permission and
 * last update time. setData fills it from a stored map and marks it as existing, and getData
 * builds the matching map. setUserName and setUserLogo raise status from 1 to 3 and set the
 * matching *_updated flag, and setUserName also refreshes last_update, so callers can tell what
 * changed after loading.
 */
package app.core.model;

import com.google.firebase.auth.FirebaseAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.core.util.AppUtils;
import app.core.util.DebugLog;
import com.google.firebase.Timestamp;

public  class UserProfile implements FeedItem {

    /**
     * Holds 1 after construction. setUserLogo and setUserName set it to 3, but only when it is 1.
     */
    public int status;

    public boolean isExists;
    public boolean allow_comment;
    public Timestamp last_update;

    public String user_name;
    public String user_logo;
    public String uid;
    public String user_id;

    public String preferred_font;
    public String preferred_comment_color;

    public boolean user_logo_updated;
    public boolean user_name_updated;
    public UserProfile()
    {
        /*
        * Status
        * 1 - up to date
        * 3 - needs update
        *
        * */
        status = 1;
        // Set to the construction time, so a map with no LAST_UPDATE key leaves this value for
        // setData's age log.
        last_update = Timestamp.now();
        isExists = false;
        allow_comment = true;
        user_logo_updated = false;
        user_name_updated = false;
        user_name = "";
        uid = "";
        user_logo = "";
        user_id = "";
        preferred_font = "font2.otf";
        preferred_comment_color ="#000000";
    }




    /**
     * UID comes from AppUtils.getAndroidId(), not from getUID(). status, isExists and the *_updated
     * flags are not written.
     */
    public Map<String, Object> getData()
    {
        Map<String, Object> data = new HashMap<>();

        data.put("USER_NAME", user_name);
        data.put("USER_LOGO", user_logo);
        data.put("USER_ID", user_id);
        data.put("FONT", preferred_font);
        data.put("COLOR", preferred_comment_color);
        data.put("ALLOW_COMMENT", allow_comment);
        data.put("LAST_UPDATE", last_update);
        data.put("UID", AppUtils.getAndroidId());

        return  data;
    }

    /**
     * Uses the signed-in Firebase user when there is one. It falls back to
     * AppUtils.getAndroidId() when nobody is signed in or the lookup throws.
     */
    public String getUID()
    {
        String UID ="";
        try {
            if (FirebaseAuth.getInstance().getCurrentUser()!=null)
            {
                UID = FirebaseAuth.getInstance().getCurrentUser()
                        .getUid();
            }else
            {
                UID = AppUtils.getAndroidId();
            }
        }catch (Exception e)
        {
            e.printStackTrace();
            UID = AppUtils.getAndroidId();
        }

        return UID;
    }


    /**
     * Unconditional keys are overwritten, with null if absent. ALLOW_COMMENT and LAST_UPDATE keep
     * their current values when missing. The value casts require a Boolean and a Timestamp.
     */
    public void setData(Map<String, Object> data)
    {
        user_name = (String) data.get("USER_NAME");
        user_logo = (String) data.get("USER_LOGO");
        user_id  = (String) data.get("USER_ID");
        preferred_font = (String) data.get("FONT");
        preferred_comment_color = (String) data.get("COLOR");
        isExists = true;

        if (data.containsKey("ALLOW_COMMENT"))
        {
            allow_comment = (boolean) data.get("ALLOW_COMMENT");
        }

        if (data.containsKey("LAST_UPDATE"))
        {
            last_update = (Timestamp) data.get("LAST_UPDATE");
        }

        // Logs the age of last_update in whole days, since 86,400,000 ms is one day and the
        // division truncates. For example, 36 hours gives 1.
        long lastUpdateTime = last_update.toDate().getTime();
        long timeDiff = Timestamp.now().toDate().getTime() - lastUpdateTime;
        DebugLog.logVerbose("Last Update", timeDiff / (24 * 60 * 60 * 1000));
    }



    public void setUserLogo(String user_logo)
    {
        this.user_logo = user_logo;
        // Only a status of 1 is raised to 3; any other value is left as it is. Unlike setUserName,
        // this does not skip an unchanged value and does not touch last_update.
        if (status ==1)
        {
            this.status = 3;
        }

        user_logo_updated = true;
    }

    public void setUserName(String user_name)
    {
        // Returns early when the name is unchanged, leaving status, the flags and last_update as
        // they are. this.user_name must be non-null here, and setData stores null when USER_NAME
        // is missing.
        if (this.user_name.equals(user_name))
        {
            return;
        }

        this.user_name = user_name;
        last_update = Timestamp.now();
        if (status ==1)
        {
            this.status = 3;
        }

        user_name_updated = true;
    }

    @Override
    public List<Integer> getGenreIds() {
        return null;
    }
}
