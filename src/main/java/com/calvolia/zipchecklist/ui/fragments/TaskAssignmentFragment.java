/*
 * Lets the user choose who a single site task is assigned to: a customer role, an employee, or,
 * when the task already has an assignee, nobody. Then it posts that choice. dataToView builds one
 * flat list of headers and rows from the roles and employees passed in, and seeds the selection
 * with the task's current assignee. createRow draws each radio button from isSelected. A tap on a
 * row or its radio button goes through onSelectionChanged to an updateSelectedObject overload,
 * which fills eoAssignedTask and enables submit when the pick differs from the current assignee.
 * Submit runs assignTask, which copies the returned assignment into eoSiteTask and shows a dialog
 * that reloads the previous screen.
 */
package com.calvolia.zipchecklist.ui.fragments;

import android.view.View;

import com.android.foundation.entity.FNView;
import com.android.foundation.httpworker.FNHttpRequest;
import com.android.foundation.httpworker.FNHttpUtil;
import com.android.foundation.ui.component.FNAlertDialog;
import com.android.foundation.ui.component.FNButton;
import com.android.foundation.ui.component.FNRadioButton;
import com.android.foundation.ui.component.FNTextView;
import com.android.foundation.ui.listener.FNOnClickListener;
import com.android.foundation.ui.model.FNUIEntityHeader;
import com.android.foundation.util.FNFontUtil;
import com.android.foundation.util.FNStringUtil;
import com.android.foundation.util.FNUIUtil;
import com.google.gson.reflect.TypeToken;
import com.calvolia.foundation.HWEntityObject;
import com.calvolia.foundation.ui.base.HWFragment;
import com.calvolia.zipchecklist.R;
import com.calvolia.zipchecklist.entity.EOCustRole;
import com.calvolia.zipchecklist.entity.EOSiteTask;
import com.calvolia.zipchecklist.entity.EoAssignedTask;
import com.calvolia.zipchecklist.entity.ZCEmpMain;
import com.calvolia.zipchecklist.enums.TaskType;

import java.util.ArrayList;

public class TaskAssignmentFragment extends HWFragment  {
    /**
     * The task being assigned, read from the arguments; its assignToMap is the current assignee
     * and is replaced after a successful request.
     */
    EOSiteTask                  eoSiteTask;

    /**
     * The pending selection: it starts as the task's own assignToMap object (possibly null) and
     * becomes a separate object on the first pick, so the original can still be compared against.
     */
    EoAssignedTask              eoAssignedTask;

    FNButton                    submitButton;

    /**
     * Rows in display order: an optional Unassign role, the roles header and roles, then an
     * employees header (only when there are employees) and the employees. Because the types are
     * mixed, rendering and selection dispatch by instanceof.
     */
    ArrayList<Object>           assignList         = new ArrayList<>();

    ArrayList<ZCEmpMain>        empMainArrayList   = new ArrayList<>();

    ArrayList<EOCustRole>       custRoleArrayList  = new ArrayList<>();

    @Override
    protected void getArgs() {
        // The keys must match those put into the arguments by the opening screen; the two lists
        // read here replace the empty defaults above.
        eoSiteTask        = (EOSiteTask) getParcelable( "eoSiteTask" );
        empMainArrayList  = getParcelableArrayList( "empArrayForAssign" );
        custRoleArrayList = getParcelableArrayList( "eoCustRoleArray" );
    }

    @Override
    protected int fragmentLayout() {
        return R.layout.fnlistview_layout;
    }

    @Override
    protected void loadView() {
        this.submitButton = (FNButton) findViewById( R.id.submitButton );
    }

    @Override
    public void createRow(View view, Object _object ) {
        // Each call sets both containers again because createHeader sets the opposite visibility
        // on the same ids; INVISIBLE keeps the checkbox's space so the names stay aligned.
        view.findViewById( R.id.headerContainer ).setVisibility( View.GONE );
        view.findViewById( R.id.rowContainer ).setVisibility( View.VISIBLE );
        view.findViewById( R.id.checkbox ).setVisibility( View.INVISIBLE );

        final FNRadioButton radioButton = (FNRadioButton) view.findViewById( R.id.radioButton );
        radioButton.setVisibility( View.VISIBLE );
        final FNTextView textView = (FNTextView) view.findViewById( R.id.empName );
        textView.setTypeFace( FNFontUtil.FontType.FONT_SEMIBOLD );
        // Any listener left from an earlier call on this view is cleared first; otherwise
        // setChecked would fire it and change the selection while the row is being drawn.
        radioButton.setOnCheckedChangeListener( null );
        radioButton.setChecked( isSelected( _object ) );

        if( _object instanceof ZCEmpMain ) {
            textView.setText( ((ZCEmpMain)_object).getTitle() );
        }
        else if( _object instanceof EOCustRole ) {
            textView.setText( ((EOCustRole)_object).description );
        }

        view.setOnClickListener( (FNOnClickListener) v -> {
            onSelectionChanged(_object);
        } );

        // The listener ignores isChecked, so any change to the button, checking or unchecking,
        // selects this row's object.
        radioButton.setOnCheckedChangeListener( (buttonView, isChecked) -> {
            onSelectionChanged(_object);
        } );
    }

    /**
     * Routes the tap to the overload for the row's type, then refreshes the list so every radio
     * button is redrawn from isSelected; other types change nothing but still trigger the refresh.
     */
    private void onSelectionChanged(Object _object) {
        if( _object instanceof ZCEmpMain ) {
            updateSelectedObject((ZCEmpMain) _object);
        }
        else if( _object instanceof EOCustRole ) {
            updateSelectedObject((EOCustRole) _object);
        }
        notifyListItemDateSetChanged();
    }

    public void updateSelectedObject(ZCEmpMain _zcEmpMain ) {
        // Null or the task's own assignee until the user picks one; the first pick makes a new object,
        // so the current assignment stays to compare with, and later picks overwrite it field by field.
        if( null == this.eoAssignedTask || this.eoAssignedTask == this.eoSiteTask.assignToMap ) {
            this.eoAssignedTask = new EoAssignedTask();
        }
        this.eoAssignedTask.primaryKey   = _zcEmpMain.primaryKey;
        this.eoAssignedTask.isRoleBased  = false;
        this.eoAssignedTask.title        = _zcEmpMain.getTitle();
        // Submit is disabled only when the picked employee is already the assignee. For example,
        // with employee 7 assigned, picking 7 disables it, while picking employee 9 or role 7
        // enables it.
        this.submitButton.setEnabled( this.eoSiteTask.assignToMap == null || this.eoSiteTask.assignToMap.isRoleBased || ( this.eoSiteTask.assignToMap.primaryKey != this.eoAssignedTask.primaryKey ) );
	}

    public void updateSelectedObject( EOCustRole _eoCustRole ) {
        // Same guard as the employee overload, so the task's own assignment object is never
        // written to.
        if( null == this.eoAssignedTask || this.eoAssignedTask == this.eoSiteTask.assignToMap ) {
            this.eoAssignedTask = new EoAssignedTask();
        }
        this.eoAssignedTask.primaryKey   = _eoCustRole.primaryKey;
        this.eoAssignedTask.isRoleBased  = true;
        this.eoAssignedTask.title        = _eoCustRole.description;
        // Mirrors the employee rule: submit is disabled only when this role is already assigned.
        // The Unassign row has key 0, so with role 3 assigned, choosing it compares 3 with 0 and
        // enables submit.
        this.submitButton.setEnabled( this.eoSiteTask.assignToMap == null || !this.eoSiteTask.assignToMap.isRoleBased || ( this.eoSiteTask.assignToMap.primaryKey != this.eoAssignedTask.primaryKey ) );
    }

	public boolean isSelected( Object _selectedEntity ) {
        // No row is checked while the task has no assignee and nothing has been picked.
        if( null == this.eoAssignedTask ) {
            return false;
        }

        // Only entities of the same kind (employee or role) as the assignment can match
        if( ( _selectedEntity instanceof ZCEmpMain) && !this.eoAssignedTask.isRoleBased ) {
        }
        else if( !( _selectedEntity instanceof EOCustRole) || !this.eoAssignedTask.isRoleBased ) {
            return false;
        }

        // Reached only for an employee against an employee assignment or a role against a role
        // assignment. With role 3 assigned, role 3 is checked but employee 3 is not; the Unassign
        // row (a role with key 0) is checked once it is picked.
        return ((HWEntityObject) _selectedEntity).primaryKey == this.eoAssignedTask.primaryKey;
    }

	@Override
	public void createHeader( View view, Object _object ) {
		// The opposite of createRow: it shows only the header part of the shared layout.
		view.findViewById( R.id.headerContainer ).setVisibility( View.VISIBLE );
        view.findViewById( R.id.rowContainer ).setVisibility( View.GONE );

		FNUIEntityHeader header         = ((FNUIEntityHeader)_object);
		FNTextView       headerTextView = (FNTextView) view.findViewById( R.id.headerTextView );
		headerTextView.setText( header.getTitle() );
	}

    private void assignTask( EoAssignedTask _eoAssignedTask, View _button )
    {
        // This is null only when the task had no assignee and the user has not picked anything.
        if( null == _eoAssignedTask ) {
            FNUIUtil.showErrorIndicator( R.string.selectAnyContact );
            return;
        }

        this.willReloadBackScreen = true;

        ArrayList<Long> taskPKs = new ArrayList<>();
        // The request takes a list of task keys; this screen always sends exactly one.
        taskPKs.add( this.eoSiteTask.primaryKey );

        FNHttpRequest fnhRequest = FNHttpUtil.initPostRequest( "RIBRedBookBean_assignTasks", new FNView( _button ), application().actionURLs( "RIBRedBookBean_assignTasks" ) );

        fnhRequest.addToQueryParamHash( "langId", hwApplication().languageCode() );

        // Key 0 marks the Unassign row, so for it neither assignedToRole nor assignedToEmp is sent
        // and the request carries only taskPKs.
        if( (_eoAssignedTask.primaryKey != 0) ) {
            fnhRequest.addToObjectHash( _eoAssignedTask.isRoleBased? "assignedToRole": "assignedToEmp", _eoAssignedTask.primaryKey );
        }
        fnhRequest.addToObjectHash( "taskPKs", taskPKs );

        // Makes the response parse into a list of EOSiteTask, which is read back through
        // resultObject below.
        fnhRequest.setResultEntityType( new TypeToken<ArrayList<EOSiteTask>>(){}.getType() );

        startHttpWorker(
                ( req, response ) -> {
                    @SuppressWarnings("unchecked")
                    ArrayList<EOSiteTask> eoSiteTaskArray = (ArrayList<EOSiteTask>)response.resultObject();

                    // When the result is empty, eoSiteTask is left unchanged and no dialog
                    // appears.
                    if( isEmpty( eoSiteTaskArray ) ) {
                        return;
                    }

                    final EOSiteTask returnedSiteTask = eoSiteTaskArray.get(0);

                    // Only the assignment and the comment count are copied from the first returned
                    // task; all other fields of eoSiteTask keep the values passed in.
                    TaskAssignmentFragment.this.eoSiteTask.assignToMap   = returnedSiteTask.assignToMap;
                    TaskAssignmentFragment.this.eoSiteTask.noOfComments = returnedSiteTask.noOfComments;

                    // The message is chosen from eoSiteTask after the copy above, so it reflects
                    // the returned assignment. It reads unassigned after the Unassign choice.
                    new FNAlertDialog()
                    {
                        @Override
                        public void onDefault()
                        {
                            TaskAssignmentFragment.this.reloadBackScreen();
                        }
                    }.show( TaskAssignmentFragment.this.eoSiteTask.isAssigned() ? R.string.taskAssigned : R.string.taskUnAssigned );

                },
                fnhRequest
             );
    }

	@Override
	protected void setClickListeners() {
        // The fragment is the listener for both buttons, so presses arrive in execute.
        submitButton.setOnClickListener( this );
        findViewById( R.id.cancelButton ).setOnClickListener( this );
	}

	@Override
	protected void setAccessibility() {
        // Submit starts disabled; only the updateSelectedObject overloads enable it.
        submitButton.setEnabled( false );
	}

	@Override
	protected void dataToView() {
        if( (null == assignList) || (null == eoSiteTask) ) {
            return;
        }

        // Shares the task's own assignment object so the current assignee shows as checked; the
        // overloads replace it before writing.
        eoAssignedTask = eoSiteTask.assignToMap;

        // Add "Unassign" if the task is assigned
        if( eoSiteTask.assignToMap != null ) {
            // A role with key 0 stands for Unassign and is offered only when there is an assignee
            // to remove.
            EOCustRole eoCustRole = new EOCustRole();
            eoCustRole.description  = TaskType.UNASSIGNED.toString();
            eoCustRole.primaryKey   = 0;
            assignList.add( eoCustRole );
        }

        submitButton.setText( getString( R.string.ok ) );

        // Add roles
        FNUIEntityHeader header = new FNUIEntityHeader();
        header.setTitle( FNStringUtil.getStringForID( R.string.roles ) );
        // The roles header is added even when custRoleArrayList is empty, unlike the employees
        // header below.
        assignList.add( header );
        assignList.addAll( custRoleArrayList );

        // Add employees
        FNUIEntityHeader empHeader = new FNUIEntityHeader();
        empHeader.setTitle( FNStringUtil.getStringForID( R.string.MENU_EMPLOYEES ) );
        if( empMainArrayList.size() != 0 ) {
            assignList.add( empHeader );
        }
        assignList.addAll( empMainArrayList );

        loadAltaListView( R.layout.task_assignment_row, assignList, false, false );
        findViewById( R.id.footerLayout ).setVisibility( View.VISIBLE );
	}

	@Override
	public void execute( View _button ) {
		if( R.id.submitButton == _button.getId() ) {
		    assignTask( eoAssignedTask, _button );
        }
		else if( R.id.cancelButton == _button.getId() ) {
            popBackStack();
        }
	}

    @Override
    public boolean isSearchEnable() {
        return true;
    }
}
