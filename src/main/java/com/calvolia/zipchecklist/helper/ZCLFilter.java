/*
 * Builds the filter page's category lists from task data and turns the user's stored picks into
 * request parameters. One lazily created instance reads and writes a FilterSelection held by the
 * application under the FILTER_SELECTION key, creating and storing an empty one when none is
 * found. buildFilterData fills an Assignment category with an Unassigned row, role rows and
 * employee rows checked from that selection, then adds a Department category when departments
 * exist. filteredMap converts the selection into employee keys, role keys and an unassigned flag.
 */
package com.calvolia.zipchecklist.helper;

import com.android.foundation.FNApplicationHelper;
import com.android.foundation.sorting.FNListSort;
import com.android.foundation.ui.fragment.FilterPageFragment;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNObjectUtil;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.foundation.HWObject;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOChkDepartment;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.FilterSelection;
import com.calvolia.zipchecklist.entity.ZCEmpMain;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZCLFilter extends HWObject {
	private ArrayList<FilterPageFragment.FilterCategory> filterArray;
	String filter_key = "FILTER_SELECTION";

	private static ZCLFilter zclFilter;
	private ZCLFilter() {
	}

	public static ZCLFilter zcInstance() {
		if (zclFilter == null) {
			zclFilter = new ZCLFilter();
		}
		return zclFilter;
	}

	public FilterSelection getFilterSelection() {
		FilterSelection filterSelection = FNApplicationHelper.application().menuDataForKey(filter_key, FilterSelection.class);
		// A missing entry is replaced by an empty selection that is stored at once, so later reads
		// find an entry.
		if (filterSelection == null) {
			filterSelection = new FilterSelection();
			storeFilterSelection(filterSelection);
		}
		return filterSelection;
	}

	public void storeFilterSelection(FilterSelection filterSelection) {
		FNApplicationHelper.application().storeMenuData(filter_key, filterSelection);
	}

	public HashMap<Long,EOChkDepartment> getDepatment(){
		return getFilterSelection().getSelectedDepartment();
	}

	public ArrayList<FilterPageFragment.FilterCategory> getFilterArray(BNETaskData taskData) {
		buildFilterData(taskData);
		return filterArray;
	}

	private void buildFilterData(BNETaskData taskData) {
		filterArray = new ArrayList<>();

		FilterPageFragment.FilterCategory filterCategory = new FilterPageFragment.FilterCategory();
		filterCategory.categoryName = FNStringUtil.getStringForID(R.string.assignment);
		filterArray.add(filterCategory);
		// Sorts the employee list by first name before rows are built from it.
		FNListSort.sort(taskData.eoEmpMainArrayForAssign, "firstName");
		ArrayList<FNUIEntity> tempArray = getFilterListData(taskData);

		filterCategory.items.addAll(tempArray);

		ArrayList<FNUIEntity> depArr = taskData.getDepartmentForFilter();
		if (!isEmpty(depArr)) {
			FilterPageFragment.FilterCategory filterCategory2 = new FilterPageFragment.FilterCategory();
			filterCategory2.categoryName = FNStringUtil.getStringForID(R.string.department);
			filterCategory2.items.addAll(depArr);
			filterArray.add(filterCategory2);
			// Checks the first department row only when every non-header row in the list is
			// checked. A list holding only headers counts as all checked.
			filterCategory2.items.get(0).setChecked(isAllChecked(depArr));
		}

	}

	public void clearFilter() {
		getFilterSelection().clearFilter();
	}

	/**
	 * Takes a raw list, and resetFilter passes null, leaving filterArray null until getFilterArray
	 * rebuilds it.
	 */
	public void setFilterArray(ArrayList  filterDataArr) {
		filterArray = filterDataArr;
	}

	public void resetFilter() {
		setFilterArray(null);
	}

	public FNUIEntityHeader customHeaderEntity(String title, boolean supportMultiSelect, long value) {
		FNUIEntityHeader eoObject = new FNUIEntityHeader();
		eoObject.setTitle(title);
		eoObject.primaryKey = value;
		eoObject.setChecked(supportMultiSelect);
		return eoObject;
	}

	/**
	 * Each row is an anonymous FNUIEntity whose equals acts as a search match. It is true when
	 * non-empty filter text occurs, ignoring case, in detail1, so "sup" matches "Supervisor".
	 */
	private FNUIEntity getFNUIEntity() {
		return new FNUIEntity() {
			@Override
			public boolean equals(Object filterString) {
				return !FNObjectUtil.isEmpty(filterString) && getDetail1() != null && getDetail1().toLowerCase(Locale.US).contains(filterString.toString().toLowerCase(Locale.US));
			}
		};
	}

	public ArrayList<FNUIEntity> getFilterListData(BNETaskData taskData) {
		ArrayList<FNUIEntity> filterData = new ArrayList<FNUIEntity>();

		EOCustRole eoCustRole = new EOCustRole();
		// The Unassigned row always comes first and carries a synthetic role with key 0, the key
		// filteredMap turns into the unassigned flag.
		eoCustRole.description = FNStringUtil.getStringForID(R.string.unassigned);
		eoCustRole.primaryKey = 0L;

		FNUIEntity fnuiEntity = getFNUIEntity();
		fnuiEntity.setDetail1(eoCustRole.description);
		fnuiEntity.tag = eoCustRole;

		fnuiEntity.setChecked((getFilterSelection().selectedCustRole.get(eoCustRole.primaryKey)) != null);

		filterData.add(fnuiEntity);

		if (!isEmpty(taskData.eoCustRoleArray)) {
			// Header rows are built unchecked with key 0.
			filterData.add(customHeaderEntity(FNStringUtil.getStringForID(R.string.roles), false, 0));

			for (EOCustRole role : taskData.eoCustRoleArray) {

				FNUIEntity eoCustRoleUIEntity = getFNUIEntity();
				eoCustRoleUIEntity.setDetail1(role.description);
				eoCustRoleUIEntity.tag = role;
				eoCustRoleUIEntity.setChecked((getFilterSelection().selectedCustRole.get(role.primaryKey)) != null);
				filterData.add(eoCustRoleUIEntity);
			}
		}

		// Read once before the loop. It can be null after an empty employee update, hence the null
		// check below.
		ArrayList<Long> records = getFilterSelection().getSelectedEOEmpMainPKs();

		if (!isEmpty(taskData.eoEmpMainArrayForAssign)) {
			filterData.add(customHeaderEntity(FNStringUtil.getStringForID(R.string.MENU_EMPLOYEES), false, 0));

			for (ZCEmpMain zsbEoEmpMain : taskData.eoEmpMainArrayForAssign) {

				FNUIEntity fnUIEntity = getFNUIEntity();
				fnUIEntity.setDetail1(zsbEoEmpMain.getTitle());
				fnUIEntity.setChecked(records != null && records.contains(zsbEoEmpMain.primaryKey));
				fnUIEntity.tag = zsbEoEmpMain;
				filterData.add(fnUIEntity);
			}
		}

		return  filterData;
	}

	public boolean isFilteredData() {
		return getFilterSelection().isFilteredData();
	}

	public boolean isFilterSelected() {
		return getFilterSelection().isFilterSelected();
	}

	public Map<String, Object> filteredMap() {
		// Returns null rather than an empty map when neither roles nor employees are picked.
		// Department picks alone do not count here.
		if (!isFilterSelected()) {
			return null;
		}
		Map<String, Object > params = new HashMap<>();
		params.put("empPKs", getFilterSelection().getSelectedEOEmpMainPKs());
		params.put("isUnAssign", false);

		List<Long> rolePKs = new ArrayList<>();
		for (Long rolePK : getFilterSelection().selectedCustRole.keySet()) {
			// Key 0 sets isUnAssign and stays out of rolePKs, while negative keys are dropped. For
			// example, keys {0, 12, -1} give isUnAssign true and rolePKs [12].
			if (rolePK == 0) {
				params.put("isUnAssign", true);
				continue;
			}
			if (rolePK > 0) {
				rolePKs.add(rolePK);
			}
		}

		params.put("rolePKs", rolePKs);

		return params;
	}

	private boolean isAllChecked(ArrayList<FNUIEntity> depArr) {
		for (FNUIEntity entity : depArr) {
			if (entity instanceof FNUIEntityHeader) {
				continue;
			}
			if (!entity.isChecked()) {
				return false;
			}
		}
		return true;
	}
}
