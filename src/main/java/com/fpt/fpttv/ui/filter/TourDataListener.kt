/*
 * Rebuilds the "Tournament" category from a server response and puts it into the given category
 * list, keeping the earlier selection or the one applied in the filter. Items are matched by id
 * rather than index. The new category is written back into the list and posted through the view
 * model's tourCategory, and then the view model's select result is refreshed.
 */
package com.fpt.fpttv.ui.filter

import com.fpt.fpttv.classes.util.extension.toFilterCategoryEntity
import com.fpt.fpttv.data.model.entity.FilterCategoryEntity
import com.fpt.fpttv.data.model.response.MenuCategoryFilter

class TourDataListener(
    private val model: FilterViewModel,
    private val listFilterCategory: List<FilterCategoryEntity>
) :
    OnLoadDataListener {
    override fun onLoadDataDone(data: List<MenuCategoryFilter>) {
        // An empty response changes nothing, not even the select result.
        if (data.isEmpty()) return

        val newTourCategory = data[0].toFilterCategoryEntity()
        for ((index, filterCategory) in listFilterCategory.withIndex()) {
            if (filterCategory.keyQuery == "Tournament") {
                // Check select on old category
                val oldSelect = filterCategory.currentSelect
                // The old selection is matched by id because positions in the new list can differ.
                if (oldSelect != -1) {
                    val idOldSelect = filterCategory.items[oldSelect].id
                    for ((itemIndex, filterItemEntity) in newTourCategory.items.withIndex()) {
                        if (filterItemEntity.id == idOldSelect) {
                            newTourCategory.currentSelect = itemIndex
                            filterItemEntity.isSelect = true
                            break
                        }
                    }
                }

                // check select with id applied in filter
                val langOfActor = model.mapIdApplyFilter["Tournament"]
                // Checked second, so an applied id found in the new list overrides the old
                // selection.
                if (langOfActor != null) {
                    for ((itemIndex, filterItemEntity) in newTourCategory.items.withIndex()) {
                        if (filterItemEntity.id == langOfActor) {
                            filterItemEntity.isSelect = true
                            newTourCategory.currentSelect = itemIndex
                            break
                        }
                    }
                }

                (listFilterCategory as ArrayList<FilterCategoryEntity>)[index] = newTourCategory
                // The write above needs the list to be an ArrayList at runtime; only the first
                // Tournament category is replaced.
                model.tourCategory.postValue(newTourCategory)

                break
            }
        }
        // Runs even when no Tournament category was found in the list.
        model.updateSelectResult()
    }
}
