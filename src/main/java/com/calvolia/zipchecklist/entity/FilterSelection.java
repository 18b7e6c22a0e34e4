/*
 * Keeps the current filter picks for roles, employees and departments, each keyed by primary key
 * so a repeated key keeps only the last object. Employees arrive either as objects from
 * updateEmployes or as bare keys from updateEmployee. The object map wins whenever it is
 * non-empty. isFilterSelected looks only at roles and employees, while isFilteredData also counts
 * departments.
 */
package com.calvolia.zipchecklist.entity;

import com.android.foundation.util.FNObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class FilterSelection {

	public HashMap<Long, EOCustRole> selectedCustRole = new HashMap<>();
	public HashMap<Long, ZCEmpMain> selectedEOEmpMain = new HashMap<>();

	ArrayList<Long> empPKArray = new ArrayList<>();

	private HashMap<Long, EOChkDepartment> selectedDepartment = new HashMap<>();

	public void updateDepartments(ArrayList<EOChkDepartment> depArray) {
		selectedDepartment = new HashMap<>();
		for (EOChkDepartment department : depArray) {
			selectedDepartment.put(department.primaryKey, department);
		}

	}

	public HashMap<Long, EOChkDepartment> getSelectedDepartment() {
		return selectedDepartment;

	}

	public void updateEmployes(ArrayList<ZCEmpMain> empArr) {
		selectedEOEmpMain = new HashMap<>();
		// With the key list dropped, an empty array here leaves getSelectedEOEmpMainPKs returning
		// null until updateEmployee or clearFilter runs.
		empPKArray = null;
		for (ZCEmpMain zsbEmpMain : empArr) {
			selectedEOEmpMain.put(zsbEmpMain.primaryKey, zsbEmpMain);
		}
	}

	public void updateEmployee(ArrayList<Long> empPkArray) {
		this.empPKArray = empPkArray;
	}

	public void updateRoles(ArrayList<EOCustRole> roleArr) {
		selectedCustRole = new HashMap<>();
		for (EOCustRole role : roleArr) {
			selectedCustRole.put(role.primaryKey, role);
		}
	}

	public ArrayList<Long> getSelectedEOEmpMainPKs() {
		// Returns a fresh list of the map's keys when the map has entries, otherwise the stored
		// key list itself.
		return !FNObjectUtil.isEmpty(selectedEOEmpMain) ? new ArrayList<Long>(selectedEOEmpMain.keySet()) : empPKArray;
	}

	public boolean isFilterSelected() {
		return !FNObjectUtil.isEmpty(selectedCustRole) || !FNObjectUtil.isEmpty(getSelectedEOEmpMainPKs());

	}

	public boolean isFilteredData() {
		return isFilterSelected() || !FNObjectUtil.isEmpty(selectedDepartment);
	}

	public void clearFilter() {
		selectedCustRole.clear();
		selectedEOEmpMain.clear();
		selectedDepartment.clear();
		// Resets the key list to an empty list rather than null, so getSelectedEOEmpMainPKs gives
		// an empty list after clearing.
		empPKArray = new ArrayList<Long>();

	}

}
