/*
 * Hosts the app's main screen: a toolbar with a navigation drawer, a content frame whose fragment
 * gets swapped, a floating add button and a search box. On first creation it makes sure at least
 * one car exists and shows the expense list. A search intent's query is held in searchQuery_ and
 * handed to the expense list in onStart. Drawer picks go through NavigationListener, which updates
 * the check state, the add button and the title, then delegates to onOptionsItemSelected, the
 * single dispatcher that calls the show* methods or starts export or import. Export and import
 * first get the storage permission, possibly via onRequestPermissionsResult, then let the user
 * pick a file and run DBExporter or DBImporter on it.
 */
package su.velvador.carexpenses;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import ar.com.daidalos.afiledialog.FileChooserDialog;

import java.io.File;
import java.util.List;

public class MainActivity extends AppCompatActivity 
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * Bundle key set in onSaveInstanceState; onCreate reads it to tell a recreation from a first
     * launch, so a restored fragment isn't replaced by a fresh expense list.
     */
    private static final String alreadyLoaded_ = "AlreadyLoaded";
    /**
     * Fragment tags passed to replace(); findFragmentByTag uses AutosListTag_ to choose what the
     * add button creates and ExpensesListTag_ to find where a search query goes.
     */
    private static final String AutosListTag_ = "AUTOS_LIST";
    private static final String ExpensesListTag_ = "EXPENSES_LIST";
    private static final String LocationsListTag_ = "LOCATIONS_LIST";
    private static final String ReportTag_ = "REPORT";
    private static final String SettingsTag_ = "SETTINGS";
    private static final String FuelTag_ = "FUEL";
    
    private Toolbar toolbar_;
    private DrawerLayout drawerLayout_;
    private NavigationView drawerView_;
    /**
     * Pending search text from an ACTION_SEARCH intent; empty means nothing to apply, and onStart
     * resets it to empty after use so it is applied once.
     */
    private String searchQuery_ = "";
    /**
     * Hold the most recent export and import tasks created from the file chooser callbacks; each
     * new selection replaces the reference.
     */
    private DBExporter exporter_;
    private DBImporter importer_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Check collection of car. If it's empty - add default car
        List<AutoItem> autos = CarExpensesDBHelper.getAutos(this);
        // A fresh database gets one car named from resources, so the car list isn't empty when the
        // UI starts.
        if (autos.isEmpty()) {
            // Insert the default car into db
            CarExpensesDBHelper.addAuto(this, getString(R.string.default_car_name));
        }
        this.setTitle(R.string.main_activity_title);

        // setUpToolbar must run first: it assigns toolbar_, drawerLayout_ and drawerView_, which
        // setUpNavDrawer and onPrepareOptionsMenu read.
        setUpToolbar();
        setUpNavDrawer();
        
        // Makes sure the app's external files directory exists
        getExternalFilesDir(null);
                
        // Setup add button to add new object
        FloatingActionButton fab = 
                            (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addNewObject();
            }
        });
        
        // Show all expenses as default UI, also handle search action if needed
        Intent intent = getIntent();
        // A search launch shows the expense list and stores the query; the filter itself is
        // applied later, in onStart, once the fragment can be found by tag.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showAllExpensesList();
            searchQuery_ = intent.getStringExtra(SearchManager.QUERY);
        }
        // The expense list is installed only on a first launch (no saved state, or the flag
        // missing); after recreation the fragment manager restores whatever fragment was shown.
        if (savedInstanceState == null || 
            !savedInstanceState.getBoolean(alreadyLoaded_, false)) {
            showAllExpensesList();
        }
        
        AppRater.app_launched(this);
        
        CarExpensesDBHelper.notifyDataChanged();
    }
    
    private void setUpToolbar() {
        toolbar_ = (Toolbar) findViewById(R.id.toolbar);
        drawerLayout_ = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerView_ = (NavigationView) findViewById(R.id.left_drawer);

        // Set a Toolbar to replace the ActionBar.
        if(toolbar_ != null) {
            setSupportActionBar(toolbar_);
        }
        
        // Setup menu item selection
        drawerView_.setNavigationItemSelectedListener(
                                        new NavigationListener() );
    }
    
    /**
     * Swaps the up arrow for a menu icon whose click opens the drawer; skipped entirely when the
     * layout has no toolbar.
     */
    private void setUpNavDrawer() {
        if(toolbar_ != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            toolbar_.setNavigationIcon(R.drawable.ic_menu_white_24dp);
            toolbar_.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout_.openDrawer(GravityCompat.START);
                    }
                });
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs whenever the menu is prepared; while the drawer is open the search item is hidden.
        boolean drawerOpen = drawerLayout_.isDrawerOpen(drawerView_);
        
        // Hide search menu item if drawer is open
        menu.findItem(R.id.action_search_item).setVisible(!drawerOpen);
        
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Marks the state as saved so onCreate, on recreation, skips installing a fresh expense
        // list.
        outState.putBoolean(alreadyLoaded_, true);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        
        // Apply search query if needed
        if(!searchQuery_.isEmpty()) {
            // Looks up the expense list by tag; if it isn't present the query is still cleared
            // below and so is dropped.
            Fragment expensesFragment = getSupportFragmentManager()
                        .findFragmentByTag(ExpensesListTag_);
            if(expensesFragment != null) {
                ((ExpensesListFragment)expensesFragment).filterExpenses(
                        searchQuery_);
            }
            searchQuery_ = "";
        }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        
        // Binds the SearchView to the searchable configuration registered for this activity, so a
        // submitted query is sent as a search intent by that configuration; onCreate handles
        // ACTION_SEARCH intents.
        SearchManager searchManager = (SearchManager)getSystemService
                                                (Context.SEARCH_SERVICE);
        MenuItem searchItem = menu.findItem(R.id.action_search_item);
        SearchView searchView = (SearchView)MenuItemCompat.
                                getActionView(searchItem);
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        
        // Disable icon and expand on start
        searchView.setIconifiedByDefault(false);
        
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shared dispatcher for the options menu and the drawer (NavigationListener calls it);
        // every id listed here counts as handled and returns true, other ids fall through to the
        // superclass.
        boolean retValue = true;
        switch(item.getItemId()) {
            case R.id.expenseslist_item:
                showAllExpensesList();
                break;
            case R.id.reports_item:
                showReport();
                break;
            case R.id.fuel_consumption_item:
                showFuelCalculator();
                break;
            case R.id.vehicles_item:
                showAutosList();
                break;
            case R.id.locations_item:
                showLocationsList();
                break;
            case R.id.settings_item:
                showSettings();
                break;
            case R.id.exportdata_item:
                onExportDataMenuClick();
                break;
            case R.id.importdata_item:
                onImportDataMenuClick();
                break;
            default:
                retValue = super.onOptionsItemSelected(item);
                break;
        }
        return retValue;
    }
    
    /**
     * Takes the action bar out of the list mode that showReport sets; every other screen calls
     * this first so the report spinner doesn't stay visible.
     */
    private void disableActionBarNavigation() {
        getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }
    
    private void showAllExpensesList() { 	    
	    disableActionBarNavigation();
	    
        Fragment frgRawExpenses = new ExpensesListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                                fragmentManager.beginTransaction();
        // replace() removes whatever fragment is in content_frame; the tag lets onStart find this
        // list for search filtering. commit() is queued, not run at once.
        fragmentTransaction.replace(R.id.content_frame,
                                        frgRawExpenses, ExpensesListTag_ );
        fragmentTransaction.commit();
        
    }
    
    private void showReport() {
        ActionBar bar = getSupportActionBar();
        
        ArrayAdapter<CharSequence> spnadp;
        // The spinner uses the action bar's themed context so its items match the bar styling; the
        // report names come from reportsMenuArray.
        spnadp = ArrayAdapter.createFromResource(bar.getThemedContext(),
                R.array.reportsMenuArray,
                R.layout.support_simple_spinner_dropdown_item);
        spnadp.setDropDownViewResource(
                R.layout.support_simple_spinner_dropdown_item);
        
        Fragment reportFragment = new ReportFragment();
        
        bar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);       
        // Spinner selections go to the new ReportFragment as list navigation callbacks, so that
        // class must implement ActionBar.OnNavigationListener for this cast.
        bar.setListNavigationCallbacks(spnadp, (ReportFragment)reportFragment);
        
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                                fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame,
                                        reportFragment, ReportTag_ );
        fragmentTransaction.commit();
    }
    
    private void showAutosList() {
	    disableActionBarNavigation();
	    
        Fragment frgAutos = new AutosListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                            fragmentManager.beginTransaction();
        // Tagged AUTOS_LIST; addNewObject checks for this tag to decide that the add button
        // creates a car.
        fragmentTransaction.replace(R.id.content_frame, frgAutos, AutosListTag_ );
        fragmentTransaction.commit();
    }
    
    private void showLocationsList() {
	    disableActionBarNavigation();
	    
        Fragment frgLocations = new LocationsListFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                            fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, frgLocations, LocationsListTag_ );
        fragmentTransaction.commit();
    }
    
    private void showSettings() {
	    disableActionBarNavigation();
	    
        Fragment frgSettings = new SettingsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                            fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, frgSettings, SettingsTag_ );
        fragmentTransaction.commit();
    }

    private void showFuelCalculator() {
	    disableActionBarNavigation();
	    
        Fragment frgFuel = new FuelCalculatorFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = 
                            fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_frame, frgFuel, FuelTag_ );
        fragmentTransaction.commit();
    }
    
    private void addNewObject() {
        Fragment autoFragment = 
            getSupportFragmentManager().findFragmentByTag(AutosListTag_);
        // Chooses by the screen shown: with the car list present it opens AutoEditActivity with an
        // empty extras bundle; for the expense list or any other screen it opens
        // NewExpenseActivity.
        if(autoFragment != null){
            Intent addNewAutoActivity = 
                new Intent(this, AutoEditActivity.class);
            Bundle extras = new Bundle();
            addNewAutoActivity.putExtras(extras);
            startActivity(addNewAutoActivity);
        }
         // In all other cases show adding new expense view
        else {
            Intent addNewExpenseActivity = 
                new Intent(this, NewExpenseActivity.class);
            startActivity(addNewExpenseActivity);
        }
    }

    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String permissions[], int[] grantResults) {
        // Request code 1 is shared by export and import, so the granted permission name in
        // permissions[0] decides which action resumes; a denial or an empty result shows a toast
        // instead.
        switch(requestCode) {
            case 1: {
                if(grantResults.length > 0 && 
                   grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    String permission = permissions[0];
                    if(permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        this.exportData();
                    }
                    else if(permission.equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        this.importData();
                    }
                }
                else{
                    Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        return;
    }
    /*
     * Handle all the navigation items
     */
    private class NavigationListener implements 
                        NavigationView.OnNavigationItemSelectedListener {

        @Override
        public boolean onNavigationItemSelected(
                        MenuItem menuItem) {
            int menuItemID = menuItem.getItemId();
            // Import and Export are one-off actions, so they don't stay checked.
            boolean needUncheck = menuItemID == R.id.importdata_item || 
                             menuItemID == R.id.exportdata_item;
            // Checking highlights the item in the drawer; import and export skip this block,
            // keeping the previous title and add button state.
            if(!needUncheck) {
                menuItem.setChecked(true);
                int fabVisibility = View.INVISIBLE;
                // Pairs with addNewObject, which can only create a car or an expense, so the
                // button shows on just those two screens.
                if(menuItemID == R.id.expenseslist_item ||
                    menuItemID == R.id.vehicles_item) {
                    
                    fabVisibility = View.VISIBLE;
                }
                FloatingActionButton fab = 
                        (FloatingActionButton)findViewById(R.id.fab);
                
                // Show fab button for the expenses and vehicles lists only.
                fab.setVisibility(fabVisibility);

                // Setting title caption for selected menu item
                MainActivity.this.setTitle(menuItem.getTitle());
            }
            
            // The drawer closes before dispatch; the value from onOptionsItemSelected (true for
            // every known id) tells the NavigationView the selection was handled.
            drawerLayout_.closeDrawer(GravityCompat.START);
            
            return onOptionsItemSelected(menuItem);
        }
        
    }
    
    private void onExportDataMenuClick() {
        // With write permission already held, export runs at once; otherwise the answer arrives in
        // onRequestPermissionsResult, which calls exportData on grant.
        int permResult = ContextCompat.checkSelfPermission(this, 
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if(permResult == PackageManager.PERMISSION_GRANTED) {
            exportData();
        }
        else{
            ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
    
    private void onImportDataMenuClick() {
        // Same flow as export, but for read permission and importData.
        int permResult = ContextCompat.checkSelfPermission(this, 
                Manifest.permission.READ_EXTERNAL_STORAGE);
  
        if(permResult == PackageManager.PERMISSION_GRANTED) {
            importData();
        }
        else{
            ActivityCompat.requestPermissions(this, 
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
    }
    
    private void exportData() {
        try{
            FileChooserDialog fileDialog = new FileChooserDialog(this);
            // File creation is allowed so the user can type a new export name, which arrives
            // through the three-argument callback below.
            fileDialog.setCanCreateFiles(true);
            
            fileDialog.show();
            final MainActivity activity = this;
            fileDialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
                @Override
                public void onFileSelected(Dialog source, File file) {
                    // Picking an existing file asks for confirmation before DBExporter writes to
                    // it; answering No does nothing further.
                    source.hide();
                    // Handle the case if user selected an existing file
                    AlertDialog.Builder adbuilder = 
                            new AlertDialog.Builder(activity);
                    adbuilder.setTitle(activity.getString(R.string.export_confirmation_title));
                    adbuilder.setMessage(String.format(activity.getString(R.string.export_confirmation_text), file.getName()));
                    adbuilder.setPositiveButton(getString(R.string.dialog_yes_button), 
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                // The export runs only on Yes; any exception from creating or
                                // starting it is just printed.
                                exporter_ = 
                                    new DBExporter(activity, file, false);
                                exporter_.execute();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                    adbuilder.setNegativeButton(getString(R.string.dialog_no_button), 
                            new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Do nothing
                        }
                    });
                    
                    adbuilder.show();
                }

                @Override
                public void onFileSelected(Dialog source, File folder,
                        String name) {
                    // A newly named file is exported without confirmation; its path is the
                    // folder's absolute path joined to the name with "/".
                    source.hide();
                    try {
                        exporter_ = new DBExporter( activity, 
                                new File(folder.getAbsolutePath() + "/" + name), false);
                        exporter_.execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch(Exception ex) {
            // Failures building or showing the chooser are only printed, so the user sees no
            // message.
            ex.printStackTrace();
        }
    }
    
    private void importData() {
        try{
            // Unlike export, file creation stays off and nothing is confirmed: either callback
            // starts DBImporter on the chosen file at once.
            FileChooserDialog fileDialog = new FileChooserDialog(this);
            fileDialog.show();    
            final MainActivity activity = this;
            fileDialog.addListener(new FileChooserDialog.OnFileSelectedListener() {
                @Override
                public void onFileSelected(Dialog source, File file) {
                    source.hide();
                    try {
                        importer_ = 
                            new DBImporter(activity, file, false);
                        importer_.execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFileSelected(Dialog source, File folder,
                        String name) {
                    source.hide();
                    try {
                        // A typed name becomes a path the same way as in export, folder path + "/"
                        // + name.
                        importer_ = new DBImporter( activity, 
                                new File(folder.getAbsolutePath() + "/" + name), false);
                        importer_.execute();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
    }
    
}
