/*
 * Lists every PDF in a two-column grid backed by AllPDFViewModel's LiveData, but only once storage
 * permissions are held. On Android 6.0 and later, view creation checks the read and write storage
 * permissions and either loads data or asks for them. EasyPermissions routes the answer to
 * onPermissionsGranted, which loads, or to onPermissionsDenied, which shows a tappable prompt that
 * asks again through requestPermsTask. Each LiveData emission replaces the adapter and restores
 * the scroll state that onPause saved in listState. The progress animation, empty-state text and
 * permission prompt are switched by load status and permission outcome.
 */
package com.jalrodor.pdfreader.pdfeditor.managepdf.fragments;

import android.Manifest;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.adapters.MainAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.Status;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.viewmodels.AllPDFViewModel;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class AllPDFFragment extends Fragment implements EasyPermissions.PermissionCallbacks {

    private static final String TAG = AllPDFFragment.class.getSimpleName();
    MainAdapter mainAdapter;
    LottieAnimationView box_progress;
    private GridLayoutManager lLayout;
    private RecyclerView recyclerView;
    TextView tv_photo_state;
    TextView tv_enable_perms;
    /**
     * Layout-manager state saved in onPause and applied after each data emission. It lives only in
     * this field, not in the saved-instance bundle, and is null before the first pause.
     */
    Parcelable listState;
    /**
     * Both storage permissions are checked and requested together; hasPermissions is true only
     * when every one of them is granted.
     */
    String[] perms = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    /**
     * Request code passed to EasyPermissions and handed back in its grant and deny callbacks.
     */
    private static final int EXTERNAL_PERM = 122;
    public static final String  LIST_STATE_KEY = "recycler_list_state";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_photo, container, false);
        recyclerView = rootView.findViewById(R.id.card_recycler_view);
        tv_photo_state = rootView.findViewById(R.id.tv_empty_photo);
        tv_enable_perms = rootView.findViewById(R.id.tv_enable_perms);
        box_progress = rootView.findViewById(R.id.progress);
        lLayout = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(lLayout);
        // With no item animator, rows appear directly when the adapter is swapped on each
        // emission, without change animations.
        recyclerView.setItemAnimator(null);
        //Create PDF Cover Pictures folder
        Utils.createPDFCoverPicturesFolder();
        tv_enable_perms.setOnClickListener(view -> {
            LogUtils.d(TAG, "Click on tv enable permissions");
            requestPermsTask();
    });
        if(tv_enable_perms != null) {
        tv_enable_perms.setVisibility(View.INVISIBLE);
        }
        // Starts in the loading state: spinner shown, and both the empty-state text and the
        // permission prompt hidden.
        box_progress.setVisibility(View.VISIBLE);
        tv_photo_state.setVisibility(View.INVISIBLE);
        // Below Android 6.0, permissions are granted at install time, so data loads straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Without an attached context, nothing is loaded or requested and the spinner stays
            // visible.
            if ( getContext() != null) {
                if (EasyPermissions.hasPermissions(getContext(), perms)) {
                    LogUtils.d(TAG, "requestPermsTask()");
                    updateData();
                } else {
                    EasyPermissions.requestPermissions(this,
                            getString(R.string.external_storage_rationale), EXTERNAL_PERM, perms);
                }
            }
        } else {
            updateData();
        }
        return rootView;
    }

    /**
     * Called from the prompt's click. It repeats the permission check from onCreateView, so a
     * later grant loads data without re-creating the view.
     */
    public void requestPermsTask() {
        if (getContext() != null) {
            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                LogUtils.d(TAG, "requestPermsTask() 1");
                updateData();
            } else {
                EasyPermissions.requestPermissions(this,
                        getString(R.string.external_storage_rationale), EXTERNAL_PERM, perms);
            }
        }
    }

    private void updateData() {
        // ViewModelProviders.of(this) scopes the view model to this fragment, so repeated calls
        // return the same instance and its LiveData; observe(this) delivers only while the
        // fragment is at least started.
        AllPDFViewModel mainViewModel =
                ViewModelProviders.of(this).get(AllPDFViewModel.class);
        mainViewModel.getData().observe(this, listResource -> {
            if (listResource != null) {
                // Null data gives an adapter that reports zero items.
                mainAdapter = new MainAdapter(getContext(), listResource.data);
                // A new adapter is built for every emission, so the grid always wraps the list
                // object carried by the latest emission.
                recyclerView.setAdapter(mainAdapter);
                if(recyclerView.getLayoutManager() != null) {
                    // Clearing the pool drops holders created for the previous adapter. The saved
                    // scroll state is applied only after setAdapter, so it targets the new items.
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }

                // Only LOADING and SUCCESS change the views; any other status leaves them as they
                // were.
                if (listResource.status == Status.LOADING) {
                    box_progress.setVisibility(View.VISIBLE);
                    LogUtils.d(TAG, "LOADING LOADING");
                } else if (listResource.status == Status.SUCCESS) {
                    box_progress.setVisibility(View.INVISIBLE);
                    // A successful load also removes the permission prompt, because updateData
                    // runs only after permissions are held or below Android 6.0.
                    tv_enable_perms.setVisibility(View.GONE);
                    // For example, a SUCCESS emission with an empty list shows the empty-state
                    // text over a grid with zero cells.
                    if (listResource.data == null || listResource.data.size() == 0) {
                        tv_photo_state.setVisibility(View.VISIBLE);
                    } else {
                        tv_photo_state.setVisibility(View.INVISIBLE);
                    }
                    LogUtils.d(TAG, "SUCCESS SUCCESS");
                }
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_common_activity,menu);
        super.onCreateOptionsMenu(menu,inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each listed menu item is consumed with no further action; only other items reach the
        // superclass.
        switch(item.getItemId()){
            case android.R.id.home:
                return true;
            case R.id.action_settings:
                return true;
            case R.id.action_exit:
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        super.onPause();
        // Saving here captures the scroll position each time the fragment leaves the foreground,
        // so the next emission can restore it.
        if (recyclerView.getLayoutManager() != null) {
            LogUtils.d(TAG, "onPause save state");
            listState = recyclerView.getLayoutManager().onSaveInstanceState();
        }
    }

    @Override
    public void onStop() {
        LogUtils.d(TAG, "onStop");
        super.onStop();
    }
    //region Easy Permissions
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "onRequestPermissionsResult:");
        // Hands the result to EasyPermissions, which calls back onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted" + requestCode + ":" + perms.size());
        // Loads data as soon as permission arrives and removes the prompt from the layout.
        updateData();
        if(tv_enable_perms != null) {
            tv_enable_perms.setVisibility(View.GONE);
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        LogUtils.d(TAG, "onPermissionsDenied:" + requestCode + ":" + perms.size());
        // When the user has chosen not to be asked again, the request can no longer be shown, so
        // this dialog leads to the system app-settings screen instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        // The spinner and empty text are hidden so the prompt is the only state shown, and
        // bringToFront draws it over the grid.
        box_progress.setVisibility(View.INVISIBLE);
        tv_photo_state.setVisibility(View.INVISIBLE);
        if(tv_enable_perms != null) {
            tv_enable_perms.setVisibility(View.VISIBLE);
            tv_enable_perms.bringToFront();
        }
    }

    //endregion
}
