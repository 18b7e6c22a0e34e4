/*
 * Tests how ZCLFilter and its FilterSelection turn the chosen roles and employees into two things:
 * the parameter map sent with the task request, and the rows of the filter list. Roles, employees
 * and task data are built from single-quoted JSON through FNGson. The selection is changed through
 * its update methods before each result is read.
 */
package com.calvolia.zipchecklist.helper;

import com.android.foundation.json.FNGson;
import com.android.foundation.ui.model.FNUIEntity;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNStringUtil;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.bean.BNETaskData;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.FilterSelection;
import com.calvolia.zipchecklist.entity.ZCEmpMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How the task filter turns the user's choice of roles and employees into rows and into the
 * request's filter parameters.
 */
@RunWith(RobolectricTestRunner.class)
public class ZCLFilterTest {

    private static <T> T from(Class<T> cls, String json) {
        return cls.cast(FNGson.store().fromJson(cls, json));
    }

    private static EOCustRole role(long primaryKey) {
        return from(EOCustRole.class, "{'primaryKey': " + primaryKey + ", 'description': 'Role " + primaryKey + "'}");
    }

    @Test
    public void filterParametersSplitTheUnassignedRoleFromRealRoles() {
        ZCLFilter filter = ZCLFilter.zcInstance();
        // With nothing selected, the filter returns no map at all rather than an empty one.
        assertNull(filter.filteredMap());

        FilterSelection selection = filter.getFilterSelection();
        selection.updateRoles(new ArrayList<>(Arrays.asList(role(0), role(12), role(-3))));
        selection.updateEmployee(new ArrayList<>(Collections.singletonList(5L)));
        Map<String, Object> params = filter.filteredMap();
        // Keys 0 and -3 are kept out of rolePKs and turn isUnAssign on; only the positive key 12
        // is sent as a role.
        assertEquals(true, params.get("isUnAssign"));
        assertEquals(Collections.singletonList(12L), params.get("rolePKs"));
        assertEquals(Collections.singletonList(5L), params.get("empPKs"));

        selection.updateRoles(new ArrayList<>(Collections.singletonList(role(12))));
        // With only a real role selected, isUnAssign is still sent, but as false.
        assertEquals(false, filter.filteredMap().get("isUnAssign"));
    }

    @Test
    public void employeeChoiceComesFromTheMapBeforeTheLooseKeys() {
        FilterSelection selection = new FilterSelection();
        selection.updateEmployee(new ArrayList<>(Collections.singletonList(5L)));
        assertTrue(selection.isFilterSelected());
        selection.updateEmployes(new ArrayList<>(Collections.singletonList(from(ZCEmpMain.class, "{'primaryKey': 9}"))));
        // Employees set as ZCEmpMain objects take precedence over the loose key 5, so only 9 is
        // reported.
        assertEquals(Collections.singletonList(9L), selection.getSelectedEOEmpMainPKs());
        selection.updateEmployes(new ArrayList<>());
        // An empty employee list leaves no selected keys, and the filter counts as unselected even
        // though key 5 was given earlier.
        assertNull(selection.getSelectedEOEmpMainPKs());
        assertFalse(selection.isFilterSelected());
    }

    @Test
    public void filterRowsStartWithUnassignedAndShowTheCurrentChoice() {
        ZCLFilter filter = ZCLFilter.zcInstance();
        filter.getFilterSelection().updateRoles(new ArrayList<>(Arrays.asList(role(0), role(12))));
        filter.getFilterSelection().updateEmployee(new ArrayList<>(Collections.singletonList(21L)));
        BNETaskData taskData = from(BNETaskData.class, "{'eoCustRoleArray': [{'primaryKey': 11, 'description': 'Crew'},"
                + " {'primaryKey': 12, 'description': 'Manager'}],"
                + " 'eoEmpMainArrayForAssign': [{'primaryKey': 20, 'title': 'Ann'}, {'primaryKey': 21, 'title': 'Bob'}]}");

        ArrayList<FNUIEntity> rows = filter.getFilterListData(taskData);
        // There are seven rows: the unassigned row, a role header, the two role rows, an employee
        // header, then the two employee rows.
        assertEquals(7, rows.size());
        assertEquals(FNStringUtil.getStringForID(R.string.unassigned), rows.get(0).getDetail1());
        // The unassigned row is checked because role 0 is in the selection, and the role row with
        // key 12 is checked for the same reason.
        assertTrue(rows.get(0).isChecked());
        assertTrue(rows.get(1) instanceof FNUIEntityHeader);
        assertFalse(rows.get(2).isChecked());
        assertTrue(rows.get(3).isChecked());
        assertEquals(12, ((EOCustRole) rows.get(3).tag).primaryKey);
        assertTrue(rows.get(4) instanceof FNUIEntityHeader);
        assertEquals("Ann", rows.get(5).getDetail1());
        assertFalse(rows.get(5).isChecked());
        // The employee with key 21 is checked. Its row also counts as equal to the lowercase
        // fragment "bo" of its title.
        assertTrue(rows.get(6).isChecked());
        assertTrue(rows.get(6).equals("bo"));
        assertFalse(rows.get(6).equals(""));
    }
}
