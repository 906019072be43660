/*
 * Observes LiveData on behalf of HomeFragment2 and picks its behaviour by id: 0 handles the
 * watched-video flag and 1 the live-event flag. For 0, a true value asks homeViewModel to reload
 * every section with id "59". HomeFragment2 writes that result back through its reload-recent
 * observer. For 1, a true value cancels any pending runnableUpdateLiveEvent on the section list
 * and posts it again 1500 ms later, so a burst of signals leads to one refresh.
 */
package com.fpt.fpttv.ui.homemenu

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView

import com.fpt.fpttv.classes.base.BindableAdapter
import com.fpt.fpttv.data.model.entity.HomeSection

import vn.belvelin.truyenhinh.foxy.R

class HomeFragment2Observer(
    private var id:Int,
    private val capture: HomeFragment2
) : Observer<Any?> {
    override fun onChanged(t: Any?) {
        when(id){
            0 ->{
                t?.let {
                    // A null value is ignored, and false does nothing.
                    t as Boolean?
                    t?.run {
                        when(t){
                            true ->{
                                capture.apply {
                                    val adapter = requireView().findViewById<RecyclerView>(R.id.rvHomeSection2).adapter as BindableAdapter<HomeSection>
                                    for(index in 0 until adapter.getListData().size){
                                        //59 history
                                        if(adapter.getListData()[index].id == "59"){
                                            val section = adapter.getListData()[index]
                                            homeViewModel?.reloadRecentList(section.id, section.is_topic)
                                        }
                                    }
                                }
                            }
                            false ->{}
                        }
                    }
                }
            }
            1 ->{
                // For id 1 the value must be a non-null Boolean, or this cast fails.
                t as Boolean
                if(t){
                    capture.apply {
                        view?.findViewById<RecyclerView>(R.id.rvHomeSection2)?.let {
                            it.removeCallbacks(runnableUpdateLiveEvent)
                        }
                        view?.findViewById<RecyclerView>(R.id.rvHomeSection2)
                            ?.postDelayed(runnableUpdateLiveEvent, 1500)
                    }
                }
            }
            else -> {
                throw NullPointerException()
            }
        }
    }
}
