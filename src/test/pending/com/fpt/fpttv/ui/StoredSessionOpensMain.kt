// Waits here: the stand-in's sign-in from a new device leaves the session unverified until the
// OTP is entered, so this test must verify the device (Main.lastOtp) before storing the tokens.
// It belongs in StartAndSignInTest.

    @Test
    fun storedTokenAndProfileOpenMain() {
        // A session the stand-in issued, stored where the app keeps it, with a picked profile.
        val login = post(
            "public/account/v3.0/vi/Auth/login",
            JSONObject().put("userName", "0900000002").put("password", "abcdef").put("deviceInfo", "")
        ).getJSONObject("data")
        val profileId = get("account/v3.0/vi/Account/get_all_profile", login.getString("accessToken"))
            .getJSONArray("data").getJSONObject(0).getString("id")
        appPreferences().edit()
            .putString("AuthToken", login.getString("accessToken"))
            .putString("RefreshToken", login.getString("refreshToken"))
            .putString("${app.packageName}_PROFILE_ID", profileId)
            .commit()
        val shown = follow(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        assertEquals("com.fpt.fpttv.ui.main.MainScreenActivity", shown.javaClass.name)
    }
