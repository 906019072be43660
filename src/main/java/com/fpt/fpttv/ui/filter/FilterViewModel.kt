/*
 * Loads filter categories for a menu section from the server, keeps the user's selection in each
 * category, and publishes the state through LiveData for a UI to observe.
 * getFilterCategoryFromServer fills filterCategories and the actor cache. Selection state lives in
 * each category's currentSelect index (-1 meaning none) and each item's isSelect flag, and
 * updateSelectResult turns it into a keyQuery-to-title map. resetActor and TourDataListener
 * rebuild the Actor or Tournament category and restore a prior or applied selection by item id.
 * filterCategories starts null, so every method that reads it does nothing until it is assigned.
 */
package com.fpt.fpttv.ui.filter

import androidx.lifecycle.MutableLiveData
import com.fpt.fpttv.classes.application.AppApplication
import com.fpt.fpttv.classes.base.BaseDaggerActivity_MembersInjector
import com.fpt.fpttv.classes.base.BaseViewModel
import com.fpt.fpttv.data.api.API
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.entity.FilterItemEntity
import com.fpt.fpttv.data.model.response.MenuCategoryFilter
import com.fpt.fpttv.data.repository.GeneralRepository

class FilterViewModel(val menuId: String, val sectionId: String) : BaseViewModel() {

    /**
     * Nullable and not created here; readers go through ?. and skip their work while it is null.
     */
    var filterCategories: MutableLiveData<List<FilterCategoryEntity>>? = null
    var hasFilterApply: Boolean = false
    private val repository by lazy {
        GeneralRepository
    }

    /**
     * Items of every Actor and Tournament category from the server load; nothing in this class
     * removes entries. clearResult and resetActor put these same item objects back into the Actor
     * category, so isSelect changes are shared.
     */
    var listActorCache: ArrayList<FilterItemEntity> = ArrayList()
    var actorCategory = MutableLiveData<FilterCategoryEntity>()
    var tourCategory = MutableLiveData<FilterCategoryEntity>()

    val enableFilterBtn = MutableLiveData<Boolean>()
    val mapNameApplyFilter = HashMap<String, String>()
    /**
     * Keyed by category keyQuery, such as "Actor" or "Tournament"; holds the applied item id that
     * resetActor and TourDataListener reselect.
     */
    val mapIdApplyFilter = HashMap<String, String>()

    var mapSelectResult = MutableLiveData<HashMap<String, String>>()

    fun getFilterCategoryFromServer() {
        async {
            val response = API.generalService.getMenuCategoryFilter(
                "3.0",
                AppApplication.LANGUAGE,
                menuId,
                sectionId
            )
            // Any result other than 1 is reported through postError and leaves filterCategories
            // unchanged.
            if (response.result != 1) {
                postError(response.error?.message)
                return@async
            }

            // The cast only checks that data is a List; anything else ends the load with no error
            // posted.
            val responseData: List<MenuCategoryFilter> =
                response.data as? List<MenuCategoryFilter> ?: return@async

            val result = ArrayList<FilterCategoryEntity>()
            responseData.forEach { menuCategory ->
                val entity = BaseDaggerActivity_MembersInjector.toFilterCategoryEntity(menuCategory)
                result.add(entity)

                // Keeps the full item lists so clearResult and resetActor can restore the
                // unfiltered actors later.
                if (entity.keyQuery == "Actor" || entity.keyQuery == "Tournament") listActorCache.addAll(entity.items)
            }

            filterCategories?.postValue(result)
        }
    }

    /**
     * On success hands the server categories to callApiSuccess, such as the listener from
     * resetTour; on failure the callback is not called.
     */
    fun getTourBySport(sportId: String, callApiSuccess: OnLoadDataListener, ) {
        async {
            val response = API.generalService.getTourBySportAsync(
                "3.0",
                AppApplication.LANGUAGE,
                sportId,
                sectionId,
            )
            if (response.result != 1) {
                postError(response.error?.message)
                return@async
            }

            val responseData: List<MenuCategoryFilter> =
                response.data as? List<MenuCategoryFilter> ?: return@async
            callApiSuccess.onLoadDataDone(responseData)
        }
    }

    /**
     * The listener that swaps the loaded "Tournament" category into listCategory, keeping the
     * earlier or applied selection (TourDataListener).
     */
    fun resetTour(listCategory: List<FilterCategoryEntity>): OnLoadDataListener =
        TourDataListener(this, listCategory)

    /**
     * Only clears isSelect flags; the cached items stay in place.
     */
    fun clearActorCacheCategory() {
        if (listActorCache.isEmpty()) return
        repeat(listActorCache.size) {
            listActorCache[it].isSelect = false
        }
    }

    fun clearResult() {
        val listFilterCategory = filterCategories?.value ?: return
        listFilterCategory.forEach { category ->
            if (category.keyQuery == "Actor") {
                // reset current select of category
                (category.items as ArrayList<FilterItemEntity>).clear()
                clearActorCacheCategory()
                (category.items as ArrayList<FilterItemEntity>).addAll(listActorCache)
                category.currentSelect = -1
                actorCategory.postValue(category)
            } else {
                // Other categories keep their items and only lose their current selection.
                resetCategory(category)
            }
        }
        filterCategories?.postValue(listFilterCategory)

        // clear select result
        mapSelectResult.value?.clear()

        enableFilterBtn.postValue(false)
    }

    /**
     * Turns off the selected item's flag and sets currentSelect to -1; a category with nothing
     * selected is left as is.
     */
    fun resetCategory(category: FilterCategoryEntity) {
        val oldSelect = category.currentSelect
        if (oldSelect != -1) {
            category.items[oldSelect].isSelect = false
            // reset current select of category
            category.currentSelect = -1
        }
    }

    /**
     * If Country, Year or Category has a selection, actors are fetched from the server for those
     * values; otherwise the cached full actor list is restored.
     */
    fun resetActor() {
        filterCategories?.value?.let { listFilterCategory ->
            val tempListActorCategory = listFilterCategory.filter {
                it.keyQuery == "Actor"
            }

            if (tempListActorCategory.isEmpty()) return

            val tempListFilterCategory = filterCategories?.value?.filter {
                (it.keyQuery != "Actor") && (it.currentSelect != -1)
            }

            // id of the actor applied in the filter
            val langOfActor = mapIdApplyFilter["Actor"]
            if (!tempListFilterCategory.isNullOrEmpty()) {
                // Unselected filters are sent as these defaults; for example, only Country id "84"
                // and Year id "2020" selected gives countryId "84", year 2020, categoryId "0".
                var countryId = "0"
                var year = 0
                var categoryId = "0"
                tempListFilterCategory.forEach { itemFilter ->
                    val currentSelect = itemFilter.currentSelect
                    when (itemFilter.keyQuery) {
                        "Country" -> {
                            countryId = itemFilter.items[currentSelect].id
                        }
                        "Year" -> {
                            // Year ids must parse as an Int, or toInt throws.
                            year = itemFilter.items[currentSelect].id.toInt()
                        }
                        "Category" -> {
                            categoryId = itemFilter.items[currentSelect].id
                        }
                    }
                }

                val listener = object : OnLoadDataListener {
                    override fun onLoadDataDone(data: List<MenuCategoryFilter>) {
                        if (data.isEmpty()) return

                        val newActorCategory = BaseDaggerActivity_MembersInjector.toFilterCategoryEntity(data[0])
                        for ((index, filterCategory) in listFilterCategory.withIndex()) {
                            if (filterCategory.keyQuery == "Actor") {
                                // Check select on old category
                                val oldSelect = filterCategory.currentSelect
                                // The old selection is carried over by id, since positions in the
                                // new list can differ.
                                if (oldSelect != -1) {
                                    val idOldSelect = filterCategory.items[oldSelect].id
                                    for ((itemIndex, filterItemEntity) in newActorCategory.items.withIndex()) {
                                        if (filterItemEntity.id == idOldSelect) {
                                            newActorCategory.currentSelect = itemIndex
                                            filterItemEntity.isSelect = true
                                            break
                                        }
                                    }
                                }

                                // check select with id applied in filter
                                val idApplyFilter = mapIdApplyFilter["Actor"]
                                // A matching applied id is checked second, so it overrides the old
                                // selection when both are found.
                                if (idApplyFilter != null) {
                                    for ((itemIndex, filterItemEntity) in newActorCategory.items.withIndex()) {
                                        if (filterItemEntity.id == idApplyFilter) {
                                            filterItemEntity.isSelect = true
                                            newActorCategory.currentSelect = itemIndex
                                            break
                                        }
                                    }
                                }

                                (listFilterCategory as ArrayList<FilterCategoryEntity>)[index] = newActorCategory
                                // The new category has just replaced the old one in the shared
                                // list by index, which needs that list to be an ArrayList at
                                // runtime.
                                actorCategory.postValue(newActorCategory)

                                break
                            }
                        }
                        updateSelectResult()
                    }
                }

                // The listener only receives data when the result is 1 and data is a list.
                async {
                    val response = repository.getActorByFilterAsync(
                        id = menuId,
                        sectionId = sectionId,
                        countryId = countryId,
                        year = year,
                        categoryId = categoryId
                    )
                    if (response.result != 1) {
                        postError(response.error?.message)
                        return@async
                    }

                    val responseData: List<MenuCategoryFilter> =
                        response.data as? List<MenuCategoryFilter> ?: return@async
                    listener.onLoadDataDone(responseData)
                }
                // Ends here; the cache-restore path below runs only when no other filter is
                // selected.
                return
            }

            var hasSelect = false
            val actorCategoryAfterFilter = tempListActorCategory[0]
            if (actorCategoryAfterFilter.keyQuery == "Actor") {
                (actorCategoryAfterFilter.items as ArrayList<FilterItemEntity>).clear()
                clearActorCacheCategory()
                (actorCategoryAfterFilter.items as ArrayList<FilterItemEntity>).addAll(listActorCache)
                actorCategoryAfterFilter.currentSelect = -1

                if (langOfActor != null) {
                    for ((index, filterItemEntity) in actorCategoryAfterFilter.items.withIndex()) {
                        if (filterItemEntity.id == langOfActor) {
                            filterItemEntity.isSelect = true
                            actorCategoryAfterFilter.currentSelect = index
                            hasSelect = true
                            break
                        }
                    }
                }

                actorCategory.postValue(actorCategoryAfterFilter)
            }
            // The filter button is enabled only when the applied actor was found in the cache.
            enableFilterBtn.postValue(hasSelect)
            updateSelectResult()
        }
    }

    fun updateSelectResult() {
        filterCategories?.value?.let { list ->
            val currentMap = mapSelectResult.value ?: HashMap()
            list.forEachIndexed { _, filterCategory ->
                val currentSelect = filterCategory.currentSelect
                // For example, a Country category with currentSelect 2 stores map["Country"] =
                // items[2].title, while a category at -1 drops its key.
                if (currentSelect != -1) {
                    val currentResultItem = filterCategory.items[currentSelect]
                    currentMap[filterCategory.keyQuery] = currentResultItem.title
                } else {
                    if (currentMap.containsKey(filterCategory.keyQuery)) {
                        currentMap.remove(filterCategory.keyQuery)
                    }
                }
            }
            mapSelectResult.postValue(currentMap)
        }
    }
}
