// Waits here: with a verified device's tokens and the account's first profile id stored, the
// start still ends on PickProfileActivity, not MainScreenActivity; find which preference or reply
// sends the splash there. It belongs in StartAndSignInTest (it needs get() with a Bearer token and
// post() with an optional token, as used below).

    @Test
    fun storedTokenAndProfileOpenMain() {
        // A session the stand-in issued to a verified device, stored where the app keeps it,
        // with a picked profile.
        val login = post(
            "public/account/v3.0/vi/Auth/login",
            JSONObject().put("userName", "0900000002").put("password", "abcdef").put("deviceInfo", "")
        ).getJSONObject("data")
        val token = login.getString("accessToken")
        post("public/account/v3.0/vi/Auth/verify_new_device", JSONObject().put("code", Server.lastOtp("0900000002")), token)
        val profileId = get("account/v3.0/vi/Account/get_all_profile", token)
            .getJSONArray("data").getJSONObject(0).getString("id")
        appPreferences().edit()
            .putString("AuthToken", token)
            .putString("RefreshToken", login.getString("refreshToken"))
            .putString("${app.packageName}_PROFILE_ID", profileId)
            .commit()
        val shown = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals("com.fpt.fpttv.ui.main.MainScreenActivity", shown.javaClass.name)
    }

