/*
 * Shows a two-column grid of PDF entries from RecentPDFViewModel once both storage permissions are
 * held, along with a progress animation, an empty-list label and a tap-to-enable-permissions
 * label. onCreateView builds the grid with an empty placeholder adapter. It then either observes
 * the view model at once or asks for permissions through EasyPermissions; the grant callback and
 * the label's tap both lead to updateData. Each emitted Resource swaps in a new adapter and
 * reapplies listState, the scroll state that onPause and onSaveInstanceState capture from the
 * layout manager and that a recreated view reads back from the Bundle.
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
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.jalrodor.pdfreader.pdfeditor.managepdf.R;
import com.jalrodor.pdfreader.pdfeditor.managepdf.adapters.MainAdapter;
import com.jalrodor.pdfreader.pdfeditor.managepdf.livedata.Status;
import com.jalrodor.pdfreader.pdfeditor.managepdf.realmdb.PDFFileModel;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.LogUtils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.utils.Utils;
import com.jalrodor.pdfreader.pdfeditor.managepdf.viewmodels.RecentPDFViewModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class RecentPDFFragment extends Fragment implements
        EasyPermissions.PermissionCallbacks {
    private static final String TAG = RecentPDFFragment.class.getSimpleName();
    /**
     * Request code handed to EasyPermissions so its result callbacks can be matched to this
     * storage request.
     */
    private static final int EXTERNAL_PERM = 122;
    /**
     * Both permissions are checked and requested together, and hasPermissions is true only when
     * every one of them is held.
     */
    String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Bundle key under which the layout manager's state is saved, and under which onCreateView
     * reads it back.
     */
    public static final String LIST_STATE_KEY = "recycler_list_state";
    private RecyclerView recyclerView;
    /**
     * Never filled here; it only backs the placeholder adapter that is set before the first data
     * update.
     */
    private CopyOnWriteArrayList<PDFFileModel> pdfFileModelArrayList = new CopyOnWriteArrayList<>();
    private GridLayoutManager lLayout;
    public RecentPDFFragment() {
        LogUtils.d(TAG, "RecentPDFFragment()");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate()");
    }

    public static RecentPDFFragment newInstance() {
        return new RecentPDFFragment();
    }
    LottieAnimationView box_progress;
    TextView tv_photo_state, tv_enable_perms;
    /**
     * Refers to the same object as lLayout once onCreateView has run; while it is null,
     * onSaveInstanceState saves nothing.
     */
    RecyclerView.LayoutManager layoutManager;
    /**
     * Last captured grid scroll state, written by onPause, onSaveInstanceState and a restored
     * Bundle, and read on every data update.
     */
    Parcelable listState;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Before onCreateView has run there is no grid whose state could be saved, so only the
        // superclass state is kept.
        if (layoutManager == null) {
            return;
        }

        listState = layoutManager.onSaveInstanceState();

        outState.putParcelable(LIST_STATE_KEY, listState);
    }

    MainAdapter mainAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View view = inflater.inflate(R.layout.fragment_photo, container, false);
        recyclerView = view.findViewById(R.id.card_recycler_view);
        tv_photo_state = view.findViewById(R.id.tv_empty_photo);
        tv_enable_perms = view.findViewById(R.id.tv_enable_perms);
        box_progress = view.findViewById(R.id.progress);

        lLayout = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(lLayout);
        layoutManager = lLayout;
        // The scroll position saved before the fragment was recreated; the first data update
        // restores it.
        if (savedInstanceState != null) {
            listState = savedInstanceState.getParcelable(LIST_STATE_KEY);
        }
        recyclerView.setItemAnimator(null);
        // Gives the grid an adapter over the empty list, so it has one before any data arrives.
        initAdapter();
        LogUtils.d(TAG, "onCreateView()");
        Utils.createPDFCoverPicturesFolder();
        tv_enable_perms.setOnClickListener(view1 -> {
            LogUtils.d(TAG, "Click on tv enable permissions");
            requestPermsTask();
        });
        // Starting state: progress shown and both labels hidden, until data or a permission answer
        // arrives.
        if (tv_enable_perms != null) tv_enable_perms.setVisibility(View.INVISIBLE);
        box_progress.setVisibility(View.VISIBLE);
        tv_photo_state.setVisibility(View.INVISIBLE);
        // Without a context the permission check can't run, so the view is returned still showing
        // progress.
        if (getContext() == null) return view;
        // Below Android 6.0 storage permissions are granted at install time, so data loads
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (EasyPermissions.hasPermissions(getContext(), perms)) {
                updateData();
                // Have permission, do the thing!
            } else {
                // Ask for the storage permissions
                EasyPermissions.requestPermissions(
                        this,
                        getString(R.string.external_storage_rationale),
                        EXTERNAL_PERM,
                        perms);
            }
        } else {
            updateData();
        }
        return view;
    }

    /**
     * Shared by the label tap and setUserVisibleHint: it loads when both permissions are held and
     * otherwise asks again, and EasyPermissions answers through onPermissionsGranted or
     * onPermissionsDenied.
     */
    private void requestPermsTask() {
        if (getContext() == null) {
            return;
        }
        if (EasyPermissions.hasPermissions(getContext(), perms)) {
            updateData();
            // Have permission, do the thing!
        } else {
            // Ask for the storage permissions
            EasyPermissions.requestPermissions(
                    this,
                    getString(R.string.external_storage_rationale),
                    EXTERNAL_PERM,
                    perms);
        }
    }

    private void updateData() {

        // ViewModelProviders.of(this) scopes the view model to this fragment, so a recreated
        // fragment reuses the same instance and its data; with the fragment as lifecycle owner,
        // updates arrive only while it is started.
        ViewModelProviders.of(this).get(RecentPDFViewModel.class).getData().observe(this, resource -> {
            // Null emissions are ignored and leave every view as it was.
            if (resource != null) {
                // Each update replaces the adapter with one built on the new list.
                mainAdapter = new MainAdapter(getContext(), resource.data);
                recyclerView.setAdapter(mainAdapter);
                if (recyclerView.getLayoutManager() != null) {
                    // Clearing the pool and restoring listState keeps the scroll position after
                    // the adapter swap. listState stays null until onPause first runs, unless the
                    // saved state brought it back.
                    recyclerView.getRecycledViewPool().clear();
                    recyclerView.getLayoutManager().onRestoreInstanceState(listState);
                }
                // A LOADING resource keeps progress shown, and any status other than LOADING or
                // SUCCESS leaves the visibilities unchanged.
                if (resource.status == Status.LOADING) {
                    box_progress.setVisibility(View.VISIBLE);
                } else if (resource.status == Status.SUCCESS) {
                    box_progress.setVisibility(View.INVISIBLE);
                    tv_enable_perms.setVisibility(View.GONE);
                    // Null data and empty data both show the empty label; for example, a SUCCESS
                    // with zero items hides progress and shows that label.
                    if (resource.data == null || resource.data.size() == 0) {
                        tv_photo_state.setVisibility(View.VISIBLE);
                    } else {
                        tv_photo_state.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
    }

    private void initAdapter() {
        mainAdapter = new MainAdapter(getContext(), pdfFileModelArrayList);
        recyclerView.setAdapter(mainAdapter);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        menuInflater.inflate(R.menu.menu_common_activity, menu);
        super.onCreateOptionsMenu(menu, menuInflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home, settings and exit are consumed here, so the host activity never receives them;
        // only settings gives feedback, a short toast.
        switch (id) {
            case android.R.id.home:
                return true;
            case R.id.action_settings:
                Toast.makeText(getContext(), "Settings Click", Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_exit:
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The system answers one permission request at a time, the All tab's first, and cancels this
     * tab's; so this tab asks again, or loads, when it comes on screen still waiting.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Progress that is still visible signals waiting, since both a SUCCESS update and
        // onPermissionsDenied hide it; the null check covers calls made before onCreateView.
        if (isVisibleToUser && box_progress != null && box_progress.getVisibility() == View.VISIBLE) {
            requestPermsTask();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the scroll state on every pause, so the next data update restores it even when
        // the fragment isn't recreated.
        if (recyclerView.getLayoutManager() != null) {
            LogUtils.d(TAG, "onPause save state");
            listState = recyclerView.getLayoutManager().onSaveInstanceState();

        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d(TAG, "onRequestPermissionsResult:");
        // Passes the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this fragment as its callbacks object.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        LogUtils.d(TAG, "onPermissionsGranted");
        // Hides the enable label before loading, so it can't linger above the grid.
        if (tv_enable_perms != null) tv_enable_perms.setVisibility(View.GONE);
        updateData();

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // When the user has chosen never to be asked again, a new request is refused at once, so
        // the app settings screen is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
        // Leaves only the enable label visible, brought above the grid so that taps reach it and
        // can call requestPermsTask again.
        box_progress.setVisibility(View.INVISIBLE);
        tv_photo_state.setVisibility(View.INVISIBLE);
        if (tv_enable_perms != null) {
            tv_enable_perms.setVisibility(View.VISIBLE);
            tv_enable_perms.bringToFront();
        }
    }

}
