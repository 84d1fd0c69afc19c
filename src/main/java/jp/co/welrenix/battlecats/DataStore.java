package jp.co.welrenix.battlecats;

import java.io.ByteArrayInputStream;

import jp.co.welrenix.core.engine.web.SaveDataStream;

/**
 * The server's event records (NetEvent), handed over by DataCallback and kept in the save. Each
 * record becomes an item of GameState's inventory, which the main menu grants in its window.
 */
class DataStore {
	static final String SAVE_KEY = "events";

	NetEvent[] events = new NetEvent[0];

	/** Reads the served list: a little-endian count, then the records. */
	void load(byte[] data) {
		ByteArrayInputStream fs = new ByteArrayInputStream(data);
		// Four bytes, least significant first: 03 00 00 00 gives 3. On a stream shorter than four
		// bytes read() returns -1, the count becomes negative, and the array allocation throws.
		int count = (fs.read()) | (fs.read() << 8) | (fs.read() << 16) | (fs.read() << 24);
		NetEvent[] read = new NetEvent[count];
		for (int i = 0; i < read.length; i++) {
			read[i] = new NetEvent();
			read[i].readFromStream(fs);
		}
		// Replaced only after every record is read, so a read that throws leaves the earlier list
		// in place.
		events = read;
		apply();
	}

	/** Keeps the records, to be restored by restore() on the next start. */
	void save() {
		SaveDataStream fs = new SaveDataStream();
		// No save slot: nothing is written and the stored list stays as it was.
		if (!fs.openWrite(SAVE_KEY)) {
			return;
		}
		// Count first, then the records, the order restore reads them in.
		fs.writeInt(events.length);
		for (NetEvent event : events) {
			event.writeFields(fs);
		}
		fs.close();
	}

	/** Reads the records save() kept; a first start has none. */
	void restore() {
		SaveDataStream fs = new SaveDataStream();
		// Nothing saved yet: events keeps its current value, at first the empty array.
		if (!fs.openRead(SAVE_KEY)) {
			return;
		}
		NetEvent[] read = new NetEvent[fs.readInt()];
		for (int i = 0; i < read.length; i++) {
			read[i] = new NetEvent();
			read[i].readFields(fs);
		}
		fs.close();
		// Assigned only after the whole stored list has been read.
		events = read;
		apply();
	}

	/** Hands the records to the inventory; an event seen for the first time can be granted once. */
	void apply() {
		GameScreen.Inventory inventory = GameState.getInstance().inventory;
		// Filled before it is handed on, as the menu reads the items on the game's thread.
		GameScreen.Inventory.Item[] items = new GameScreen.Inventory.Item[events.length];
		for (int i = 0; i < events.length; i++) {
			NetEvent event = events[i];
			GameScreen.Inventory.Item item = new GameScreen.Inventory.Item();
			item.id = event.eventType;
			item.kind = event.param1;
			item.amount = event.param2;
			item.flags = event.flag;
			item.startYear = event.startYear;
			item.startMonth = event.startMonth;
			item.startDay = event.startDay;
			item.startHour = event.startHour;
			item.startMin = event.startMinute;
			item.endYear = event.endYear;
			item.endMonth = event.endMonth;
			item.endDay = event.endDay;
			item.endHour = event.endHour;
			item.endMin = event.endMinute;
			item.minCode = event.minCount;
			item.maxCode = event.maxCount;
			item.title = event.title;
			item.text = event.body;
			// A count is set only for an id not yet known. Loading the same list again keeps any
			// count already changed, so a grant is not handed out a second time.
			if (!inventory.counts.containsKey(item.id)) {
				inventory.setCount(item.id, 1);
			}
			items[i] = item;
		}
		// The whole array is swapped at once. Items dropped from a new list leave items, but their
		// counts remain.
		inventory.items = items;
	}
}
