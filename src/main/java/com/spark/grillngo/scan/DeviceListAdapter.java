/*
 * Backs the scan screen's device list: addDevice appends a device only the first time its address
 * is seen and refreshes the list, getView binds one row with its name, the last two address octets
 * and a signal level, and clear empties both lists together. Devices and addresses are kept in
 * step, so a row position indexes devices directly.
 */
package com.spark.grillngo.scan;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.spark.grillngo.R;

import java.util.ArrayList;

public class DeviceListAdapter extends BaseAdapter{
	private ArrayList<DeviceItem> devices;
	/**
	 * Addresses already listed, in the same order as devices, and used only to reject repeat
	 * sightings.
	 */
	private ArrayList<String> addresses;
	private LayoutInflater inflater;
	
	public DeviceListAdapter(Context context) {
		this.addresses = new ArrayList<String>();
		this.devices = new ArrayList<DeviceItem>();
		// The context must be an Activity, since it is cast to one to get the inflater.
		this.inflater =((Activity) context).getLayoutInflater();
	}
	
	public void addDevice(DeviceItem device) {
		// A repeat sighting of an address is ignored, so a row keeps the name and RSSI from its
		// first advertisement.
		if (!addresses.contains(device.getAddress())) {
			addresses.add(device.getAddress());
			devices.add(device);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder;
	    // General ListView optimization code.
		if (view == null) {
			view = inflater.inflate(R.layout.scan_listitem_device, null);
			viewHolder = new ViewHolder();
			viewHolder.addressView = view.findViewById(R.id.device_address);
			viewHolder.nameView = view.findViewById(R.id.device_name);
			viewHolder.rssiImage = view.findViewById(R.id.rssi_iv);
			viewHolder.rssiText = view.findViewById(R.id.rssi_tv);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		DeviceItem device = devices.get(position);
		final String deviceName = device.getName();
		if (deviceName != null && deviceName.length() > 0){
			viewHolder.nameView.setText(deviceName);
		}else{
			viewHolder.nameView.setText("Bluetooth is not supported");
		}
		viewHolder.addressView.setText(getShortAddress(device.getAddress()));
		int dbmMax = 127;
		int dbmMin = -20;
		float dbm = device.getRssi();
		// Maps RSSI onto an image level, e.g. -60 dBm gives 100 * (-60 + 127) / 147 = 45 after
		// truncation.
		int level = (int)(100.0f * (dbm + dbmMax) / (dbmMax - dbmMin));
		viewHolder.rssiImage.setImageLevel(level);
		String dbmText = "" + device.getRssi();
		viewHolder.rssiText.setText(dbmText);
		return view;
	}

	public DeviceItem getDevice(int position) {
		return devices.get(position);
	}

	public void clear() {
		this.devices.clear();
		this.addresses.clear();
		this.notifyDataSetChanged();
	}
	
	/**
	 * Joins the last two address octets, e.g. "AA:BB:CC:DD:EE:FF" gives "EEFF"; an empty address
	 * gives an empty string.
	 */
	private String getShortAddress(String address){
		if (address.equals("")) {
			return "";
		}
		String[] parts = address.split(":");
		return parts[4] + parts[5];
	}
	
	static class ViewHolder {
		TextView nameView;
		TextView addressView;
		ImageView rssiImage;
		TextView rssiText;
	}
	
}
