/*
 * Builds the settings screen: a grid of six localized entries, each opening a dialog for parental
 * control, hiding live, VOD or series categories, switching playlist, or switching language.
 * Labels come from the word model of the language stored in SharedPreferenceHelper, and their
 * order in the list fixes which grid position opens which dialog. The hide-category flow copies
 * the stored categories into parallel arrays, lets the dialog toggle them, and on OK saves the
 * unchecked ids and hands them to the Constants filter for that type. Changing playlist saves the
 * new position, shows the progress bar and reloads through LoadingActivity, whose doNextTask
 * override hides it again and reports the result.
 */
package tv.usa.dotplayer.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.Toast;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import tv.usa.dotplayer.R;
import tv.usa.dotplayer.adapter.SettingListAdapter;
import tv.usa.dotplayer.apps.CategoryType;
import tv.usa.dotplayer.apps.Constants;
import tv.usa.dotplayer.apps.LoadingActivity;
import tv.usa.dotplayer.dialog.ChangeLanguageDlg;
import tv.usa.dotplayer.dialog.ChangePlaylistDlg;
import tv.usa.dotplayer.dialog.HideCategoryDlg;
import tv.usa.dotplayer.dialog.ParentControlDlg;
import tv.usa.dotplayer.helper.SharedPreferenceHelper;
import tv.usa.dotplayer.models.AppInfoModel;
import tv.usa.dotplayer.models.CategoryModel;
import tv.usa.dotplayer.models.WordModels;
import tv.usa.dotplayer.utils.Utils;

public class SettingActivity extends LoadingActivity {

    /**
     * Localized labels for the selected language, read once in onCreate, so a language change
     * shows up only after the activity is rebuilt.
     */
    WordModels wordModels;
    /**
     * Grid labels; the index of each entry must match its case in the click switch below, so
     * reordering one means reordering the other.
     */
    List<String> settingList;
    SettingListAdapter settingListAdapter;
    GridView setting_grid;
    ProgressBar progressBar;

    /**
     * category_names, checkedItems and category_ids are parallel arrays rebuilt on every
     * showMultiSelection call; index i in each refers to the same category, and checkedItems[i] is
     * true when that category is visible.
     */
    String[] category_names;
    boolean[] checkedItems;

    String[] category_ids;
    /**
     * Ids of hidden categories for the type whose dialog is open; replaced by the stored list when
     * a dialog opens and rebuilt when OK is pressed.
     */
    List<String> selectedIds = new ArrayList<>();

    AppInfoModel appInfoModel;
    SharedPreferenceHelper sharedPreferenceHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        Utils.FullScreenCall(this);

        setting_grid = findViewById(R.id.setting_grid);
        progressBar = findViewById(R.id.progress_bar);

        sharedPreferenceHelper = new SharedPreferenceHelper(this);
        appInfoModel = sharedPreferenceHelper.getSharedPreferenceAppInfo();
        // The stored language position indexes straight into the app info's language list, so it
        // must be a valid index into that list.
        wordModels = appInfoModel.getLanguageModels().get(sharedPreferenceHelper.getSharedPreferenceLanguagePosition()).getWordModel();

        settingList = new ArrayList<>();
        settingList.add(wordModels.getParent_control());
        settingList.add(wordModels.getHide_live_category());
        settingList.add(wordModels.getHide_vod_category());
        settingList.add(wordModels.getHide_series_category());
        settingList.add(wordModels.getChange_playlist());
        settingList.add(wordModels.getChange_language());

        settingListAdapter = new SettingListAdapter(this, settingList);
        setting_grid.setAdapter(settingListAdapter);
        // Positions follow settingList: 0 parental control, 1 to 3 hide live, VOD and series
        // categories, 4 playlist, 5 language.
        setting_grid.setOnItemClickListener((parent, view, position, id) -> {
            switch (position) {
                case 0:
                    showParentControlDlg();
                    break;
                case 1:
                    showMultiSelection(CategoryType.live);
                    break;
                case 2:
                    showMultiSelection(CategoryType.vod);
                    break;
                case 3:
                    showMultiSelection(CategoryType.series);
                    break;
                case 4:
                    showChangePlaylist();
                    break;
                case 5:
                    showChangeLanguageDlg();
                    break;
            }
        });

    }

    /**
     * Both buttons only dismiss the dialog; the pin value is not used here.
     */
    private void showParentControlDlg() {
        new ParentControlDlg(this, new ParentControlDlg.DialogUpdateListener() {
            @Override
            public void OnUpdateNowClick(Dialog dlg, int pin) {
                dlg.dismiss();
            }

            @Override
            public void OnUpdateSkipClick(Dialog dlg, int pin) {
                dlg.dismiss();
            }
        }).show();
    }

    /**
     * Fills the parallel arrays for one category type from stored data and opens the hide dialog;
     * the three cases differ only in which stored lists they read and write.
     */
    private void showMultiSelection(final CategoryType categoryType) {

        switch (categoryType) {
            case live:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleLiveCategory();

                // The first two stored models are left out of the dialog, so arrays have size()-2
                // slots and slot i holds model i+2; with 12 models the dialog lists 10 and slot 0
                // is model 2. Fewer than two stored models gives a negative array length.
                category_names = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];

                for (int i = 0; i < sharedPreferenceHelper.getSharedLiveCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedLiveCategoryModels().get(i + 2);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    // A category starts checked unless its id is already in the stored hidden
                    // list, so checked means shown.
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case vod:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleVodCategory();

                category_names = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];

                for (int i = 0; i < sharedPreferenceHelper.getSharedVodCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedVodCategoryModels().get(i + 2);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;
            case series:
                selectedIds = sharedPreferenceHelper.getSharedPreferenceInvisibleSeriesCategory();

                category_names = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                category_ids = new String[sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2];
                checkedItems = new boolean[category_names.length];

                for (int i = 0; i < sharedPreferenceHelper.getSharedSeriesCategoryModels().size() - 2; i++) {
                    CategoryModel categoryModel = sharedPreferenceHelper.getSharedSeriesCategoryModels().get(i + 2);
                    category_names[i] = categoryModel.getName();
                    category_ids[i] = categoryModel.getId();
                    checkedItems[i] = !selectedIds.contains(categoryModel.getId());
                }
                break;

        }

        // The dialog receives checkedItems itself, so the OK handler reads that array to learn the
        // final choices.
        HideCategoryDlg hideCategoryDlg = new HideCategoryDlg(this, category_names, checkedItems, new HideCategoryDlg.DialogHideCategoryListener() {
            @Override
            public void OnItemClick(Dialog dialog, int which, boolean isChecked) {
                // Keeps selectedIds in step with each toggle: unchecking adds the id once,
                // checking removes every copy of it.
                if (!isChecked) {
                    if (!selectedIds.contains(category_ids[which])) {
                        selectedIds.add(category_ids[which]);
                    }
                } else {
                    if (selectedIds.contains(category_ids[which])) {
                        selectedIds.removeAll(Collections.singletonList(category_ids[which]));
                    }
                }
            }

            @Override
            public void OnOkClick(Dialog dialog) {
                // Rebuilds the hidden list from checkedItems instead of from the running list, so
                // the saved result is whatever the array holds when OK is pressed.
                selectedIds = new ArrayList<>();
                for (int i = 0; i < checkedItems.length; i++) {
                    if (!checkedItems[i]) {
                        selectedIds.add(category_ids[i]);
                    }
                }

                // The new hidden list is both persisted and passed to the matching Constants
                // filter method for the same category type.
                switch (categoryType) {
                    case live:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleLiveCategory(selectedIds);
                        Constants.getLiveFilter(selectedIds);
                        break;
                    case vod:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleVodCategory(selectedIds);
                        Constants.getVodFilter(selectedIds);
                        break;
                    case series:
                        sharedPreferenceHelper.setSharedPreferenceInvisibleSeriesCategory(selectedIds);
                        Constants.getSeriesFilter(selectedIds);
                        break;
                }
            }
        });
        hideCategoryDlg.show();
    }

    /**
     * Playlist picker; the lambda gets the dialog and the chosen playlist position.
     */
    private void showChangePlaylist() {
        new ChangePlaylistDlg(this, (dlg, pos) -> {
            // Reloads only when the chosen position differs from the stored one; picking the
            // current playlist just closes the dialog.
            if (sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition() != pos) {
                dlg.dismiss();
                sharedPreferenceHelper.setSharedPreferenceLastPlaylistPosition(pos);
                progressBar.setVisibility(View.VISIBLE);
                // App info is read again from preferences here rather than from the field set in
                // onCreate.
                getDataLoading(sharedPreferenceHelper.getSharedPreferenceAppInfo());
            } else {
                dlg.dismiss();
            }
        }).show();
    }

    /**
     * Picks the stored playlist URL and starts loading it through the LoadingActivity path that
     * matches its kind.
     */
    private void getDataLoading(AppInfoModel appInfoModel) {
        int position = sharedPreferenceHelper.getSharedPreferenceLastPlaylistPosition();
        // An out-of-range position falls back to the first URL: with 3 URLs and position 5, 2 < 5
        // so position becomes 0.
        if (appInfoModel.getResult().size() - 1 < position) {
            position = 0;
        }
        String url = appInfoModel.getResult().get(position);

        // A URL containing "username" clears the M3U flag and goes to goToLogin; any other URL
        // sets the flag and is reloaded as M3U.
        if (url.contains("username")) {
            sharedPreferenceHelper.setSharedPreferenceISM3U(false);
            goToLogin(url);
        } else {
            sharedPreferenceHelper.setSharedPreferenceISM3U(true);
            reloadM3UData(appInfoModel.getResult().get(position));
        }
    }

    /**
     * Language picker; recreate rebuilds the activity, and onCreate reads the stored language
     * position to pick the labels.
     */
    private void showChangeLanguageDlg() {
        new ChangeLanguageDlg(this, (dlg, pos) -> {
            dlg.dismiss();
            recreate();
            sharedPreferenceHelper.setSharedPreferenceLanguagePosition(pos);
        }).show();
    }

    /**
     * Result hook of LoadingActivity: hides the progress bar shown when the playlist changed and
     * shows a success or error toast.
     */
    @Override
    protected void doNextTask(boolean is_success) {
        progressBar.setVisibility(View.GONE);
        if (is_success) {
            Toasty.success(SettingActivity.this, "Reloaded", Toast.LENGTH_SHORT).show();
        } else {
            Toasty.error(SettingActivity.this, "Please check your playlist url", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * On key down, the menu key closes the screen and the event is consumed; every other key and
     * action goes to the default handling.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_MENU:
                    finish();
                    return true;

                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }
}
