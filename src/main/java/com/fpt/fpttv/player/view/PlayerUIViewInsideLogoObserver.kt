/*
 * Redraws the corner logos, up to four, whenever a new logo list and timer arrive. Each update
 * first clears all four logo images and stops the timer at each index of the timer array. Then,
 * for each entry, it picks a built-in fallback drawable from the default image type and uses that
 * fallback for blank image URLs. It maps the position code to a corner view and slot, loads the
 * first image, and passes the entry with the timer to handleLogo. Any exception is printed, and
 * the rest of that update is dropped.
 */
package com.fpt.fpttv.player.view

import android.widget.ImageView

import androidx.lifecycle.Observer

import com.fpt.fpttv.player.model.LogoEntity
import com.fpt.fpttv.player.model.LogoTimer
import com.google.gson.Gson

import vn.belvelin.truyenhinh.foxy.R

class PlayerUIViewInsideLogoObserver(private val playerUIView: PlayerUIView) : Observer<Pair<List<LogoEntity>, LogoTimer>> {
    override fun onChanged(t: Pair<List<LogoEntity>, LogoTimer>?) {
        // Retypes the pair so that its list may be null, which is why the list is read with ?.
        // below.
        t as Pair<List<LogoEntity>?, LogoTimer>
        try {
            playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo1)?.setImageDrawable(null)
            playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo2)?.setImageDrawable(null)
            playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo3)?.setImageDrawable(null)
            playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo4)?.setImageDrawable(null)
            playerUIView.logoTimerTaskArray.indices.forEach {
                playerUIView.stopLogoTimer(it)
            }
            val gson = Gson()
            gson.toJson(t.first)
            val logoList = t.first
            logoList?.forEach {
                // Types "2" and "3" get their own drawables, while "1" and any other value use the
                // first drawable.
                val defaultImageUrl = when (it.defaultImageType) {
                    "1" -> R.drawable.ic_player_logo_fpt_inside
                    "2" -> R.drawable.ic_player_logo_foxy
                    "3" -> R.drawable.ic_player_logo_fpt_inside_live
                    else -> R.drawable.ic_player_logo_fpt_inside
                }

                //Fail safe, logo image cannot be null or empty
                val imgUrl0: Any = if (it.imageUrl.isBlank()) {
                    defaultImageUrl
                } else {
                    it.imageUrl
                }
                // The second image follows the same blank-to-fallback rule. For example, an entry
                // with imageUrl set and a blank imageUrl1 passes its URL plus the fallback
                // drawable id to handleLogo.
                val imgUrl1: Any = if (it.imageUrl1.isBlank()) {
                    defaultImageUrl
                } else {
                    it.imageUrl1
                }
                // TL, TR, BL and BR map to logo views 1 to 4 and to slots 0 to 3. Any other code
                // yields a null view and index.
                val data = when (it.position) {
                    //mapping logoUI and index
                    "TL" -> Pair(playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo1), 0)
                    "TR" -> Pair(playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo2), 1)
                    "BL" -> Pair(playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo3), 2)
                    "BR" -> Pair(playerUIView.findViewById<ImageView>(R.id.ivPlayerLogo4), 3)
                    else -> Pair(null, null)
                }
                val logoUIView = data.first
                val indexLogo = data.second
                // loadImage is called even when the view is null for an unknown position. Only
                // handleLogo is guarded by the null check.
                playerUIView.loadImage(imgUrl0, defaultImageUrl, logoUIView)
                if (logoUIView != null && indexLogo != null) {
                    playerUIView.handleLogo(
                        it,
                        logoUIView,
                        indexLogo,
                        t.second,
                        imgUrl0,
                        imgUrl1,
                        defaultImageUrl
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
