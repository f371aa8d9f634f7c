/*
 * Binds a list of ExpenseItem rows to the expense_list_layout row view for a ListView. The volume,
 * currency and mileage unit labels are read from preferences once, in the constructor, so a unit
 * change shows only in a newly built adapter. getView reuses recycled rows through a ViewHolder
 * kept in the view's tag, fills in the texts and draws a circle in the expense type's color.
 * changeData only swaps the backing list, so callers must call notifyDataSetChanged afterwards for
 * the list to redraw.
 */
package su.velvador.carexpenses;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Date;
import java.util.List;

import su.velvador.carexpenses.CarExpensesDBHelper.WellKnownExpenseType;

public class ExpenseListAdapter extends BaseAdapter {

	/**
	 * Caches a row's child views so findViewById runs only when a row is first inflated, not on
	 * every bind.
	 */
	static class ViewHolder {
		TextView expenseName;
		TextView expenseTotal;
		TextView expenseLocation;
		TextView expenseDate;
		TextView expenseQuantity;
		TextView expenseMileage;
		TextView expenseAuto;
		ImageView itemImage;
	}

	final int height = 60;
	final int width = 80;
	/**
	 * Integer division happens before the float conversion: with width 80, 80 / 8 = 10, so r = 30,
	 * cx = 40 and cy = 30, and the circle spans x 10..70 and y 0..60, touching the top and bottom
	 * of the 80x60 bitmap.
	 */
	final float r = (width / 8) * 3;
	final float cx = width / 2;
	final float cy = r;

	final String volumeUnit_;
	final String currencyUnit_;
	final String mileageUnit_;

	private Context context_;
	private List<ExpenseItem> data_;
	private LayoutInflater inflater_;

	ExpenseListAdapter(Context context, List<ExpenseItem> data) {
		context_ = context;
		data_ = data;
		inflater_ = LayoutInflater.from(context_);

		volumeUnit_ = PreferencesHelper.getVolume(context_);
		currencyUnit_ = PreferencesHelper.getCurrency(context_);
		mileageUnit_ = PreferencesHelper.getMileage(context_);
	}

	@Override
	public int getCount() {
		return data_.size();
	}

	@Override
	public Object getItem(int position) {
		return data_.get(position);
	}

	@Override
	public long getItemId(int position) {
		ExpenseItem item = data_.get(position);
		// The list passes this value as the id argument to item click listeners.
		return item.id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			// Inflated with a null parent, so layout parameters set on the row's root element in
			// the XML are not applied.
			convertView = inflater_.inflate(R.layout.expense_list_layout, null);

			holder = new ViewHolder();
			holder.expenseName = (TextView) convertView.findViewById(R.id.expenseNameText);
			holder.expenseTotal = (TextView) convertView.findViewById(R.id.expenseTotalText);
			holder.expenseLocation = (TextView) convertView.findViewById(R.id.expenseLocationText);
			holder.expenseDate = (TextView) convertView.findViewById(R.id.dateText);
			holder.expenseQuantity = (TextView) convertView.findViewById(R.id.quantityText);
			holder.expenseMileage = (TextView) convertView.findViewById(R.id.mileageText);
			holder.expenseAuto = (TextView) convertView.findViewById(R.id.autoText);
			holder.itemImage = (ImageView) convertView.findViewById(R.id.imageView1);

			convertView.setTag(holder);
		} else {
			// Recycled views here were created by the branch above and so carry a ViewHolder tag,
			// which makes the cast valid.
			holder = (ViewHolder) convertView.getTag();
		}

		ExpenseItem data = (ExpenseItem) getItem(position);
		// Rows whose type is not in the well-known map are shown as another expense.
		WellKnownExpenseType type = WellKnownExpenseType.getWellKnownExpenseTypes().get(data.type);
		if (type == null)
			type = WellKnownExpenseType.Another;
		if (type != null) {
			String expenseType = type.name;
			holder.expenseName.setText(String.format(context_.getString(R.string.expense_name_format), expenseType, data.name));
			holder.expenseTotal.setText(String.format(context_.getString(R.string.currency_format), data.total, currencyUnit_));
			holder.expenseLocation.setText(data.location.name);
			holder.expenseDate.setText(DateFormat.getDateFormat(context_).format(new Date(data.time)));
			// Only refilling rows get the volume unit; every other type shows the bare quantity,
			// e.g. 2.0.
			if (data.type == WellKnownExpenseType.Refilling.id)
				holder.expenseQuantity.setText(String.format(context_.getString(R.string.volume_format), data.quantity, volumeUnit_));
			else
				holder.expenseQuantity.setText(String.valueOf(data.quantity));
			holder.expenseMileage.setText(String.format(context_.getString(R.string.mileage_format), data.mileage, mileageUnit_));
			holder.expenseAuto.setText(data.car.name);

			int color = type.color;

			// Colored circle marking the expense type
			Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Paint p = new Paint();
			p.setAntiAlias(true);
			p.setFilterBitmap(true);
			p.setDither(true);
			p.setColor(color);

			Canvas canvas = new Canvas(bmp);
			canvas.drawBitmap(bmp, new Matrix(), null);
			canvas.drawCircle(cx, cy, r, p);

			holder.itemImage.setImageBitmap(bmp);
		}

		return convertView;
	}

	public void changeData(List<ExpenseItem> data) {
		data_ = data;
	}
}
