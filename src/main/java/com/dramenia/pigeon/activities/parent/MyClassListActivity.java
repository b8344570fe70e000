/*
 * Parent version of the class list screen. loadInBackground fetches the classes linked to the
 * parent. It also looks up the Parent record by the logged-in user's username, then shows a join
 * button when the list is empty and refreshes the list on the main thread. The pick-school and
 * pick-class launchers send PickSchoolActivity a KidRequest built from that loaded parent, so they
 * depend on the load having finished. Tapping a list item opens that class's contacts; an item
 * that is null opens the class picker instead.
 */
package com.dramenia.pigeon.activities.parent;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dramenia.pigeon.activities.PickSchoolActivity;
import com.dramenia.pigeon.models.Clazz;
import com.dramenia.pigeon.models.KidRequest;
import com.dramenia.pigeon.models.Parent;
import com.dramenia.pigeon.services.ClassService;
import com.dramenia.pigeon.services.ParentService;
import com.dramenia.pigeon.services.UserService;

import java.util.ArrayList;
import java.util.List;

public class MyClassListActivity extends com.dramenia.pigeon.activities.MyClassListActivity {

    private Parent parent;
    private List<Clazz> clazzList=new ArrayList<Clazz>();

    @Override
    protected void initActionBar() {
        customizeActionBar().setRightButtonVisibility(View.INVISIBLE)
                .show();
    }

    @Override
    public void loadInBackground() throws Exception {
        super.loadInBackground();
        ClassService classService = new ClassService();
        clazzList=classService.findClassByParent();
        ParentService parentService = new ParentService();
        // Takes the first result of the mobile search for the current username; parent stays null
        // until this line has run.
        parent = parentService.searchByMobile(
                UserService.getInstance().getUser().getUsername()).get(0);
        // Both UI updates run on the main thread, because views must not be touched from this
        // background method.
        runOnUiThread(() -> newJoinButton(clazzList));
        mHandler.post(() -> refreshView(clazzList));
    }

    /**
     * 如果不存在班级，显示 加入新班级 按钮
     */
    private void newJoinButton(List<Clazz> clazzs){
        // The button is only ever made visible here; a non-empty list leaves its visibility as it
        // already is.
        if (clazzs.isEmpty()){
            newjoinButton.setVisibility(View.VISIBLE);
            newjoinButton.setText("加入新班级");
        }
    }


    @Override
    protected void startPickSchoolActiviy() {
        Intent intent = new Intent();
        intent.setAction("com.dramenia.pigeon.PickSchoolActivity");
        intent.addCategory(getPackageName());
        intent.setClass(MyClassListActivity.this, PickSchoolActivity.class);
        KidRequest request = new KidRequest();
        // Requests always use the parent's first kid, so a parent with several kids gets requests
        // for index 0 only.
        request.setKid(parent.getKids().get(0));
        request.setRequestedBy(parent);
        intent.putExtra("request", request);
        startActivity(intent);
    }

    @Override
    protected void startPickClassActivity() {
        Intent intent = new Intent();
        intent.setAction("com.dramenia.pigeon.PickSchoolActivity");
        intent.addCategory(getPackageName());
        intent.setClass(MyClassListActivity.this, PickSchoolActivity.class);
        KidRequest request = new KidRequest();
        request.setKid(parent.getKids().get(0));
        request.setRequestedBy(parent);
        // Unlike startPickSchoolActiviy, this request carries the current class list and turns off
        // the create-school button in the picker.
        request.setClazzs(clazzList);
        intent.putExtra("request", request);
        intent.putExtra("createSchoolButton", false);
        startActivity(intent);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Clazz clazz = ((Clazz) parent.getAdapter().getItem(position));
        // A null adapter item is treated as the add-a-class entry and opens the picker instead of
        // a contacts screen.
        if (clazz == null) {
            startPickClassActivity();
        } else {
            Intent intent = new Intent(this, ClassContactsActivity.class);
            intent.putExtra("clazz", clazz);
            startActivity(intent);
        }
    }
}
