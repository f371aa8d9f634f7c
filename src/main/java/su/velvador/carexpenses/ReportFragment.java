/*
 * Shows expense reports for one car over a chosen period, drawing each report as a child fragment
 * in the report container. The period lives in datefrom_ and dateto_. The period spinner sets the
 * current week, month or year, and the previous/next buttons shift that range by the unit held in
 * currentPeriodType_. The car comes from a child AutoSpinnerFragment and the report type from the
 * action bar navigation callback. Every change funnels into showReport, which draws nothing until
 * both a car and a report type have been chosen.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ReportFragment extends Fragment implements ActionBar.OnNavigationListener {

	private View fragment_;
	private Context context_;

	/**
	 * -1 means no car chosen yet; showReport checks for it before drawing.
	 */
	private long currentAutoID_ = -1;
	
	private Date datefrom_, dateto_;

	/**
	 * Set only by onNavigationItemSelected to the navigation item id, which showReport compares
	 * with CarExpensesDBHelper.ReportType ids; -1 means none chosen.
	 */
	private long reportTypeID_ = -1;
	
	private enum PeriodType { Week, Month, Year}
	/**
	 * Decides which prev/next shift the buttons apply; updated by the period spinner listener.
	 */
	private PeriodType currentPeriodType_ = PeriodType.Week;

	public ReportFragment() { }	

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hosting activity, kept so the spinner adapter, formatting and database calls have a
        // Context.
        context_ = this.getActivity();
        
    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		fragment_ = inflater.inflate(R.layout.fragment_report, container, false);
		if (fragment_ == null)
			return null;
	    else {
	    	//initial period: from the first expense up to now
	    	dateto_ = new Date();
	    	// This first-expense-to-now range lasts only until the period spinner's listener
	    	// handles the selection made in initPeriodSpinner.
	    	datefrom_ = CarExpensesDBHelper.getFirstExpenseDate(context_);
	    	
	    	//init report period spinner
	    	initPeriodSpinner(); 
	    	
	    	//init car spinner and it click listener
	    	AutoSpinnerFragment autoSpinner = new AutoSpinnerFragment();
	    	autoSpinner.setOnCarSelectedListener(new OnCarSelectedListener() {
				public void onCarSelected(long autoID) {
					currentAutoID_ = autoID;
					showReport();
				}
			});
	    	FragmentManager fragmentManager = getChildFragmentManager();
			FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
			// The car spinner sits in its own container under the child fragment manager, so it
			// follows this fragment's lifecycle.
			fragmentTransaction.replace(R.id.report_auto_spinner_container, autoSpinner);
	        fragmentTransaction.commit();
	                
	    	//init PrevButton
	        Button prevBtn = (Button)fragment_.findViewById(R.id.prev_period_btn);
	        prevBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Shifts the range by one unit of the current period type, then redraws; the
					// next button follows the same pattern.
					switch (currentPeriodType_) {
						case Week:
							showPrevWeek(); break;
						case Month:
							showPrevMonth(); break;
						case Year: 
							showPrevYear(); break;
					}
					showReport();
				}
			});
	        
	        Button nextBtn = (Button)fragment_.findViewById(R.id.next_period_button);
	        nextBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
	
					switch (currentPeriodType_) {
					case Week:
						showNextWeek(); break;
					case Month:
						showNextMonth(); break;
					case Year: 
						showNextYear(); break;
					}
					showReport();
				}
			});
	    }
		return fragment_;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
             
    }
	
    
	/**
	 * Spinner positions map to periods by index: 0 is week, 1 is month and anything else is year,
	 * so the order of R.array.periodArray must match.
	 */
	private void initPeriodSpinner() {
		//Init period spinner
		String[] periods = getResources().getStringArray(R.array.periodArray);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context_, android.R.layout.simple_spinner_dropdown_item, android.R.id.text1, periods);
        Spinner spinner = (Spinner)fragment_.findViewById(R.id.report_period_spinner);
        spinner.setOnItemSelectedListener(new Spinner.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				switch (position) {
				// Each case computes the new range before recording the type, and showReport then
				// redraws for it.
				case 0 : showCurrentWeek();  currentPeriodType_ = PeriodType.Week; break;
				case 1 : showCurrentMonth(); currentPeriodType_ = PeriodType.Month; break;
				default : showCurrentYear(); currentPeriodType_ = PeriodType.Year; break;
				}
				showReport();				
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}}
		);
        spinner.setAdapter(adapter);
        // Set after the adapter so position 1 exists; the report starts on the current month.
        spinner.setSelection(1);
	}
	
	private void showPeriodMessage() {
		//This function shows Text in periodText view what is "report period message"
		SimpleDateFormat df = new SimpleDateFormat(context_.getString(R.string.default_date_format));
		// Both ends are formatted with the resource date format and filled into the period message
		// resource in the order start, end.
		String message = String.format(context_.getString(R.string.report_period_message), df.format(datefrom_),df.format(dateto_));
		TextView tv = (TextView)fragment_.findViewById(R.id.periodText);
		tv.setText(message);
	}
	
	/**
	 * Both ends keep the current time of day; the week runs from Monday to Sunday whatever the
	 * locale's first day of week.
	 */
	private void showCurrentWeek() {
		Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		// With Monday as first day on both calendars, set(DAY_OF_WEEK) picks Monday and Sunday of
		// the same Monday-based week, so Sunday lands after Monday.
		fd.setFirstDayOfWeek(Calendar.MONDAY); ld.setFirstDayOfWeek(Calendar.MONDAY);

		fd.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
		ld.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		
		datefrom_=fd.getTime();
		dateto_=ld.getTime();
	}
	
	/**
	 * Moves both ends one week back, then re-pins them to Monday and Sunday of the week they land
	 * in; these calendars keep the locale's own first day of week.
	 */
	private void showPrevWeek() {
		Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		fd.setTime(datefrom_);
		ld.setTime(dateto_);
		
		fd.add(Calendar.WEEK_OF_YEAR, -1);
		ld.add(Calendar.WEEK_OF_YEAR, -1);
		
		fd.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
		ld.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		
		datefrom_=fd.getTime();
		dateto_=ld.getTime();
		
	}
	
	/**
	 * Same steps as showPrevWeek, one week forward.
	 */
	private void showNextWeek() {
		
		Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		
		fd.setTime(datefrom_);
		ld.setTime(dateto_);
		
		fd.add(Calendar.WEEK_OF_YEAR, 1);
		ld.add(Calendar.WEEK_OF_YEAR, 1);
		
		fd.set(Calendar.DAY_OF_WEEK,Calendar.MONDAY); 
		ld.set(Calendar.DAY_OF_WEEK,Calendar.SUNDAY);
		
		datefrom_=fd.getTime();
		dateto_=ld.getTime();
	}
	
	/**
	 * Both calendars start at now, so the end uses the same month's maximum, 28 to 31 depending on
	 * month and leap year; both ends keep the current time of day.
	 */
	private void showCurrentMonth() {
			 Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();

			 fd.set(Calendar.DAY_OF_MONTH,1); 
		     int daysInThisMonth= fd.getActualMaximum(Calendar.DAY_OF_MONTH);
		     ld.set(Calendar.DAY_OF_MONTH, daysInThisMonth);
		     
		     datefrom_=fd.getTime();
		     dateto_=ld.getTime();
	}
	
	/**
	 * roll(MONTH, false) wraps inside the same year, so January first rolls the year back: January
	 * of year Y becomes January of Y-1, then December of Y-1. The end is rebuilt from the new
	 * start as that month's last day.
	 */
	private void showPrevMonth() {
		 Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		 
		 fd.setTime(datefrom_);
		 ld.setTime(dateto_);
		 
		 int month = fd.get(Calendar.MONTH);
		 
		 if (month == Calendar.JANUARY)
			 fd.roll( Calendar.YEAR, false);
		 
		 fd.roll( Calendar.MONTH, false); 
			
		 ld.setTime(fd.getTime());
		 int daysInThisMonth= fd.getActualMaximum(Calendar.DAY_OF_MONTH);
		 ld.set(Calendar.DAY_OF_MONTH, daysInThisMonth);
		 
		 datefrom_=fd.getTime();
		 dateto_=ld.getTime();
	}
	
	/**
	 * December first rolls the year forward so the month roll lands in January of the next year;
	 * the start's day of month is kept, the 1st in month mode.
	 */
	private void showNextMonth() {
		 Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		 
		 fd.setTime(datefrom_);
		 ld.setTime(dateto_);
		 
		 int month = fd.get(Calendar.MONTH);
		 
		 if (month == Calendar.DECEMBER) 
			 fd.roll( Calendar.YEAR , true );
		
		 fd.roll( Calendar.MONTH , true); 
		 
		 ld.setTime(fd.getTime());
		 int daysInThisMonth= fd.getActualMaximum(Calendar.DAY_OF_MONTH);
		 ld.set(Calendar.DAY_OF_MONTH, daysInThisMonth);
		 
		 datefrom_=fd.getTime();
		 dateto_=ld.getTime();
	}
	
	/**
	 * Covers the first day of the year to December 31 of the current year, both ends at the
	 * current time of day.
	 */
	private void showCurrentYear() {
		 Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();

		 fd.set(Calendar.DAY_OF_YEAR, 1);
		 // The end is December 31 of the current year.
		 ld.set(Calendar.MONTH,Calendar.DECEMBER); ld.set(Calendar.DAY_OF_MONTH, 31);
		      
		 datefrom_=fd.getTime();
		 dateto_=ld.getTime();
	}
	
	/**
	 * roll on YEAR shifts only the year field, keeping month, day and time of both ends.
	 */
	private void showPrevYear() {
		Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		 
		 fd.setTime(datefrom_);
		 ld.setTime(dateto_);
		      
		 fd.roll(Calendar.YEAR , false);
		 ld.roll(Calendar.YEAR , false);
		
		 datefrom_=fd.getTime();
		 dateto_=ld.getTime();
	}
	
	private void showNextYear() {
		Calendar fd=new GregorianCalendar(),ld=new GregorianCalendar();
		 
		 fd.setTime(datefrom_);
		 ld.setTime(dateto_);
		      
		 fd.roll(Calendar.YEAR , true);
		 ld.roll(Calendar.YEAR , true);
		
		 datefrom_=fd.getTime();
		 dateto_=ld.getTime();
	}
	
	/**
	 * Clears the container, then draws the report matching reportTypeID_. The monthly and mileage
	 * reports move the period spinner to year (position 2); if that changes the selection, its
	 * listener resets the range to the current year and calls showReport again.
	 */
	private void showReport() {
		//clear Report Container from previous instance
		LinearLayout chartContainer = (LinearLayout) fragment_.findViewById(R.id.report_container);
    	chartContainer.removeAllViews();
    	chartContainer.refreshDrawableState();
    	
		if (currentAutoID_!=-1 && reportTypeID_ != -1) {
		
			showPeriodMessage();
			
			// Separate ifs compare against CarExpensesDBHelper.ReportType ids; an id matching none
			// leaves only the period message.
			if (reportTypeID_ == CarExpensesDBHelper.ReportType.ExpenseTypesReport.id)
				showExpenseTypesReportChart();
			if (reportTypeID_ == CarExpensesDBHelper.ReportType.CommonStatsReport.id)
				showCommonStatsReport();
			
			if (reportTypeID_ == CarExpensesDBHelper.ReportType.MonthlyReport.id) {
				Spinner spinner = (Spinner)fragment_.findViewById(R.id.report_period_spinner);
				spinner.setSelection(2);
				showMonthlyReport();
			}
			if (reportTypeID_ == CarExpensesDBHelper.ReportType.MileageReport.id) {
				Spinner spinner = (Spinner)fragment_.findViewById(R.id.report_period_spinner);
				spinner.setSelection(2);
				showMileageReport();
			}
		}
	}
	
	/**
	 * Only the year of dateto_ is passed; the fragment gets all expenses of the car rather than
	 * the datefrom_ to dateto_ range.
	 */
	private void showMileageReport() {
		MileageReportFragment fragment = new MileageReportFragment();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(dateto_);
		int year = cal.get(GregorianCalendar.YEAR);
		fragment.setData(CarExpensesDBHelper.getAllExpenses(context_, currentAutoID_, true), year);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.report_container, fragment);
        fragmentTransaction.commit();
	}
	
	private void showExpenseTypesReportChart() {
		// The cursor is moved to its first row and handed to the chart fragment; it is not closed
		// here.
		Cursor data = CarExpensesDBHelper.getSummaryExpensesByType(context_, currentAutoID_, datefrom_, dateto_);
		data.moveToFirst();
		ExpenseTypesReportFragment fragment = new ExpenseTypesReportFragment();
		fragment.setData(data);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.report_container, fragment);
        fragmentTransaction.commit();
	}
	
	private void showCommonStatsReport() {
		Cursor s = CarExpensesDBHelper.getCommonStats(context_, currentAutoID_, datefrom_, dateto_);
		// Reads seven float columns, indexes 0 to 6, from the first row and closes the cursor once
		// the values are copied into the fragment.
		s.moveToFirst();

		CommonStatsReportFragment fragment = new CommonStatsReportFragment();
		fragment.setData(s.getFloat(0),s.getFloat(1),s.getFloat(2),s.getFloat(3),
				s.getFloat(4),s.getFloat(5),s.getFloat(6));
		s.close();
		
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.report_container, fragment);
        fragmentTransaction.commit();
	}
	
	/**
	 * Like the mileage report: all expenses of the car plus the year of dateto_.
	 */
	private void showMonthlyReport() {
		MonthlyReportFragment fragment = new MonthlyReportFragment();
		GregorianCalendar cal = new GregorianCalendar();
		cal.setTime(dateto_);
		int year = cal.get(GregorianCalendar.YEAR);
		fragment.setData(CarExpensesDBHelper.getAllExpenses(context_, currentAutoID_), year);
		FragmentManager fragmentManager = getChildFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(R.id.report_container, fragment);
        fragmentTransaction.commit();
	}

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Stores the navigation item id as the report type; returning false reports the event as
		// not handled.
		reportTypeID_=itemId;
		showReport();
		return false;
	}

}
