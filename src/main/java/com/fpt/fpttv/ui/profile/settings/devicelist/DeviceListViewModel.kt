/*
 * Fetches the account's box list from AccountRepository and renames a box, publishing results
 * through LiveData. getDataAsync must run first: a rename reads the contract from boxLiveData and
 * does nothing while that is empty. A successful rename patches the cached entry and posts its
 * position.
 */
package com.fpt.fpttv.ui.profile.settings.devicelist

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.model.other.ListBox
import com.fpt.fpttv.data.repository.AccountRepository

class DeviceListViewModel : BaseViewModel() {
    private val accountRepository by lazy { AccountRepository }
    val boxLiveData = MutableLiveData<ListBox>()
    val updateBoxName = MutableLiveData<String>()
    val updateBoxNameError = MutableLiveData<String>()
    val updateDevice = MutableLiveData<Int>()

    fun getDataAsync() {
        launchRequest({ getDataAsyncRequest() })
    }

    private suspend fun getDataAsyncRequest()
    {
        accountRepository.getListBox().also {
            // Any result other than 1 is a failure, and its possibly null message goes to
            // postError.
            if(it.result != 1)
            {
                postError(it.error?.message)
                return
            }

            // A successful response without data posts nothing.
            val boxsList = it.data ?: return
            boxLiveData.postValue(boxsList)
        }
    }

    fun updateBoxNameAsync(macAddress : String, newName: String, pos: Int) {
        launchRequest({ updateBoxNameAsyncRequest(macAddress, newName, pos) })
    }

    private suspend fun updateBoxNameAsyncRequest(macAddress : String, newName: String, pos: Int)
    {
        val boxData = boxLiveData.value ?: return
        val contract = boxData.contract ?: return
        accountRepository.updateBoxName(contract, newName, macAddress).also {
            if(it.result != 1)
            {
                // Rename failures go to their own LiveData, not postError.
                updateBoxNameError.postValue(it.error?.message)
                return
            }

            updateBoxName.postValue(newName)

            val boxsList = boxLiveData.value ?: return
            val boxs = boxsList.boxs ?: return

            // A stale position, such as 3 in a two-box list, changes nothing and posts no update.
            if(pos in boxs.indices)
            {
                // Mutates the list already held by boxLiveData without reposting it.
                boxs[pos].boxName = newName
                updateDevice.postValue(pos)
            }
        }
    }
}
