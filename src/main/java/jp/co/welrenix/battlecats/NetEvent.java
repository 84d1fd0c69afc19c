/*
 * Holds one event record and moves it between three forms. readFromStream decodes a raw
 * little-endian byte layout. readFields and writeFields read and write the same sixteen ints and
 * two strings through SaveDataStream, in one fixed order. The raw form packs dates and times as
 * decimal numbers that are split into parts. Both read paths log the parsed record and each
 * <br>-separated line of the body.
 */
package jp.co.welrenix.battlecats;

import android.util.Log;

import java.io.ByteArrayInputStream;

import jp.co.welrenix.core.engine.web.SaveDataStream;
import jp.co.welrenix.core.platform.ResourceLoader;

class NetEvent
{
	int eventType;
	int startYear;
	int startMonth;
	int startDay;
	int endYear;
	int endMonth;
	int endDay;
	int startHour;
	int startMinute;
	int endHour;
	int endMinute;
	int minCount;
	int maxCount;
	int flag;
	int param1;
	int param2;
	String title;
	String body;
	
	void readFromStream(ByteArrayInputStream fs)
	{
		// Each four-byte value is assembled lowest byte first; past the end of the stream every
		// read() returns -1, so the whole value becomes -1.
		eventType = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		
		// start and end are decimal-packed as YYYYMMDD and the two time values as HHMM; all are
		// split apart below.
		int start = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		int end = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		startHour = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		endHour = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		
		startYear = start/10000;
		startMonth = (start/100)%100;
		startDay = start%100;
		endYear = end/10000;
		endMonth = (end/100)%100;
		endDay = end%100;
		// startHour still holds the packed HHMM here, so the minute must be taken before the hour
		// is divided: 1830 gives minute 30, then hour 18.
		startMinute = startHour%100;
		startHour = startHour/100;
		endMinute = endHour%100;
		endHour = endHour/100;
		
		minCount = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		maxCount = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		flag = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		param1 = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		param2 = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		
		// Clamping the length prefix means a negative or oversized value can't allocate more than
		// the bytes left, and the read below then fills the whole buffer.
		int len = boundedLength((fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24), fs);
		byte[] buffer = new byte[len];
		fs.read(buffer, 0, buffer.length);
		
		// new String decodes the bytes with the platform default charset before decodeText is
		// applied.
		title = ResourceLoader.decodeText(new String(buffer));
		
		len = boundedLength((fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24), fs);
		buffer = new byte[len];
		fs.read(buffer, 0, buffer.length);
		
		body = ResourceLoader.decodeText(new String(buffer));
		
		Log.v("MyTag", "net event="+eventType+" "+startYear+"/"+startMonth+"/"+startDay+"～"+endYear+"/"+endMonth+"/"+endDay+" "+startHour+":"+startMinute+"～"+endHour+":"+endMinute
				+" "+minCount+"～"+maxCount+" flag="+flag+" "+param1+" "+param2+" "+title);
		
		String[] lines = body.split("<br>");
		
		for(String line : lines)
		{
			Log.v("MyTag", line);
		}
	}
	
	/**
	 * Returns 0 for a negative length, otherwise the smaller of len and the bytes still unread;
	 * for example, len 50 with 12 bytes left gives 12.
	 */
	private static int boundedLength(int len, ByteArrayInputStream fs)
	{
		if(len < 0)
			return 0;
		return Math.min(len, fs.available());
	}
	
	/**
	 * The order must match writeFields exactly, because the stream carries no field names.
	 */
	void readFields(SaveDataStream fs)
	{
		eventType = fs.readInt();
		startYear = fs.readInt();
		startMonth = fs.readInt();
		startDay = fs.readInt();
		endYear = fs.readInt();
		endMonth = fs.readInt();
		endDay = fs.readInt();
		startHour = fs.readInt();
		startMinute = fs.readInt();
		endHour = fs.readInt();
		endMinute = fs.readInt();
		minCount = fs.readInt();
		maxCount = fs.readInt();
		flag = fs.readInt();
		param1 = fs.readInt();
		param2 = fs.readInt();
		
		title = fs.readString();
		body = fs.readString();
		
		Log.v("MyTag", "net event="+eventType+" "+startYear+"/"+startMonth+"/"+startDay+"～"+endYear+"/"+endMonth+"/"+endDay+" "+startHour+":"+startMinute+"～"+endHour+":"+endMinute
				+" "+minCount+"～"+maxCount+" flag="+flag+" "+param1+" "+param2+" "+title);
		
		String[] lines = body.split("<br>");
		
		for(String line : lines)
		{
			Log.v("MyTag", line);
		}
	}
	
	/**
	 * Writes the fields in the order readFields expects; reordering either method breaks data
	 * already written.
	 */
	void writeFields(SaveDataStream fs)
	{
		fs.writeInt(eventType);
		fs.writeInt(startYear);
		fs.writeInt(startMonth);
		fs.writeInt(startDay);
		fs.writeInt(endYear);
		fs.writeInt(endMonth);
		fs.writeInt(endDay);
		fs.writeInt(startHour);
		fs.writeInt(startMinute);
		fs.writeInt(endHour);
		fs.writeInt(endMinute);
		fs.writeInt(minCount);
		fs.writeInt(maxCount);
		fs.writeInt(flag);
		fs.writeInt(param1);
		fs.writeInt(param2);
		
		fs.writeString(title);
		fs.writeString(body);
	}
}
