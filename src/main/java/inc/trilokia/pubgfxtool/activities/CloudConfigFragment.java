/*
 * Shows a searchable list of configs loaded through a Retrofit call, and lets the user submit one
 * of their own. onCreateView builds the screen with the list and search bar hidden behind a
 * progress view. It also starts a hint rotation on a main-thread Handler and enqueues the request
 * with a NoticeCallback that receives this fragment. showConfigList later swaps the progress view
 * for the filled list. Typing in the search bar filters the adapter, the save menu item opens the
 * submit dialog, and onDetach cancels anything still posted on the Handler.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.ApiClient;
import app.core.CloudConfigAdapter;
import app.core.CloudConfigSaveListener;
import app.core.NoticeCallback;
import app.core.DelayedUiStep;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.my_interface.CloudConfigService;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Retrofit;

public class CloudConfigFragment extends Fragment implements SearchView.OnQueryTextListener {

    public View rootView;
    public ListView listView;
    public SearchView searchBar;
    public CloudConfigAdapter adapter;
    public View progressBar;

    public CloudConfigFragment() {
        // Required empty public constructor
    }

    /**
     * Raw list of loaded configs; it stays null until showConfigList stores it, and that same list
     * object is handed to the adapter.
     */
    public ArrayList items;

    /**
     * Main-thread Handler for the delayed hint updates; it is only created when the search text
     * field is found, which is why onDetach null-checks it.
     */
    public Handler handler;

    /**
     * Brand names used in the search hint; hintIndex picks the current one and starts at 0, so the
     * first hint reads "Search Pixel..".
     */
    public final String[] deviceBrands = {
            "Pixel", "S26", "OnePlus", "Xiaomi", "Samsung", "Motorola", "Realme", "POCO", "ROG"
    };

    public int hintIndex = 0;


    // Fills the list with the loaded configs and reveals the list and search bar
    public static void showConfigList(CloudConfigFragment fragment, ArrayList items) {
        fragment.items = items;
        Context context = fragment.getContext();
        ArrayList list = fragment.items;
        CloudConfigAdapter configAdapter = new CloudConfigAdapter();
        configAdapter.context = context;
        configAdapter.items = list;
        configAdapter.backupItems = list;
        configAdapter.inflater = LayoutInflater.from(context);
        fragment.adapter = configAdapter;
        fragment.listView.setAdapter(configAdapter);
        // Hiding the progress view while showing the list and search bar ends the loading state
        // that onCreateView set up.
        fragment.progressBar.setVisibility(View.GONE);
        fragment.listView.setVisibility(View.VISIBLE);
        fragment.searchBar.setVisibility(View.VISIBLE);
    }

    public String selectedValue = null;

    /**
     * Builds the dialog from R.layout.submit and hands its two text fields, submittedby and
     * settingname, to CloudConfigSaveListener, which handles the OK press.
     */
    public final void showSubmitDialog(final FragmentActivity context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View dialogLayout = inflater.inflate(R.layout.submit, null);

        MaterialAlertDialogBuilder dialog = new MaterialAlertDialogBuilder(context);
        dialog.setView(dialogLayout);

        EditText submittedBy = dialogLayout.findViewById(R.id.submittedby);
        EditText settingName = dialogLayout.findViewById(R.id.settingname);

        dialog.setTitle(getString(R.string.attention));
        dialog.setCancelable(true);

        dialog.setPositiveButton(R.string.ok, new CloudConfigSaveListener(this, submittedBy, settingName));
        AlertDialog alertDialog = dialog.create();
        // Showing a dialog for an activity that is finishing fails with a window token error, so
        // the dialog is shown only while the activity is still alive.
        if (!context.isFinishing()) {
            alertDialog.show();
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Indicate that this fragment has an options menu
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        // Inflate the menu resource
        inflater.inflate(R.menu.cloud_config_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(@NonNull Menu menu) {
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Handle menu item click events
        int id = item.getItemId();

        // The save item opens the submit dialog; if building it throws, the networkerror Snackbar
        // is shown instead, and the item is consumed either way by returning true.
        if (id == R.id.action_save) {
            try {
                showSubmitDialog(getActivity());
            } catch (Exception e) {
                if (rootView != null) {
                    Snackbar.make(rootView, getText(R.string.networkerror), Snackbar.LENGTH_SHORT).show();
                }
                e.printStackTrace();
            }

            return true;
        }

        return super.onOptionsItemSelected(item);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search, container, false);
        listView = rootView.findViewById(R.id.list_View);
        listView.setVerticalScrollBarEnabled(false);
        listView.setHorizontalScrollBarEnabled(false);
        searchBar = rootView.findViewById(R.id.search_bar);
        progressBar = rootView.findViewById(R.id.my_progressBar);
        // INVISIBLE rather than GONE keeps the layout space of the list and search bar while the
        // progress view shows.
        listView.setVisibility(View.INVISIBLE);
        searchBar.setVisibility(View.INVISIBLE);
        // Set gravity for the search view's internal EditText
        EditText searchEditText = searchBar.findViewById(R.id.search_src_text);
        if (searchEditText != null) {
            searchEditText.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        }
        searchBar.setOnQueryTextListener(this);


        // Looks up the search text field by the framework id first and falls back to the library
        // id when that lookup finds nothing; if both miss, no hint is set and no Handler is
        // created.
        int searchEditId = searchBar.getContext().getResources().getIdentifier("android:id/search_src_text", null, null);
        EditText searchEditTexts = searchBar.findViewById(searchEditId);
        if (searchEditTexts == null) {
            searchEditTexts = searchBar.findViewById(R.id.search_src_text);
        }
        if (searchEditTexts != null) {
            searchEditTexts.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            // With hintIndex 0 the hint becomes "Search Pixel..".
            searchEditTexts.setHint("Search " + deviceBrands[hintIndex] + "..");


            // The Handler is bound to the main looper, so DelayedUiStep touches the text field
            // on the UI thread. Its first run is posted 2500 ms after the view is built, and
            // keeping the Handler in a field lets onDetach cancel it.
            handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedUiStep(1, this, searchEditTexts), 2500);
        }


        Retrofit retrofit;


        // The request runs asynchronously through enqueue, and NoticeCallback gets this fragment
        // and the code 0. If building the call throws, the error is only printed and the progress
        // view stays up.
        try {
            retrofit = ApiClient.createRetrofit();
            CloudConfigService service = retrofit.create(CloudConfigService.class);
            Call call = service.getConfigs();
            call.request();
            call.enqueue(new NoticeCallback(this, 0));


        } catch (Exception e) {
            e.printStackTrace();
        }


        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();



        return rootView;
    }


    // The onViewCreated() method is called after the view has been created,
    // you can set up and initialization the layout in this method.
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.tsharesetting), null);

        ConnectivityManager connectivityManager = (ConnectivityManager) MyApplication.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // A null active network means nothing is connected, so a one-packet ping decides what
        // happens next. Exit status 0 means the host answered and no message is shown; a non-zero
        // status or any exception falls through to the no_connection Snackbar.
        if (networkInfo == null) {
            try {
                Process process = Runtime.getRuntime().exec("ping -c 1 google.com");
                int exitCode = process.waitFor();
                if (exitCode == 0) {
                    return;
                }
            } catch (Exception ignored) {

            }
            if (rootView != null) {
                Snackbar.make(rootView, getText(R.string.no_connection), Snackbar.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removes every pending callback and message, including the hint rotation, so nothing
        // posted earlier runs against this fragment after it detaches.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to SearchView's default handling; filtering already
        // happens as the text changes.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The adapter is null until showConfigList runs, so text typed before the configs load
        // filters nothing.
        if (adapter != null) {
            adapter.getFilter().filter(newText);
        }
        return true;
    }


}
