/*
 * Keeps an in-memory list of at most MaxItems scans. When the list is full, each added scan first
 * evicts the one with the earliest scannedAt. The class also answers threshold and per-month count
 * questions over the scans it holds.
 */
package com.ralronia.qrzahlteil.history;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;

public class RecentScans {
    private final ArrayList<Scan> _items = new ArrayList<>();
    public static final int MaxItems = 15;

    public RecentScans(Scan[] collection) {
        add(collection);
    }

    public void add(Scan[] collection) {
        for (var item : collection) {
            add(item);
        }
    }

    public void add(Scan item) {
        // Trimming runs before the add and leaves room for the new item, so at most MaxItems stay.
        while (_items.size() >= MaxItems) {
            removeOldest();
        }
        _items.add(item);
    }

    private void removeOldest() {
        var oldest = getOldestOrNull();
        if (oldest == null) {
            return;
        }
        _items.remove(oldest);
    }

    public Scan getOldestOrNull() {
        // Stream sorting is stable, so among scans with equal times the one added first is
        // returned and evicted.
        return _items.stream().sorted(Comparator.comparing(Scan::getScannedAt)).findFirst().orElse(null);
    }

    public boolean moreThan(int count) {
        // The threshold is capped because the list never exceeds MaxItems: moreThan(3) needs 4
        // items, while moreThan(20) gives min(21, 15) = 15 and is true once the list is full.
        var threshold = Math.min(count + 1, MaxItems);
        return _items.size() >= threshold;
    }

    public Scan[] getItems() {
        return _items.toArray(new Scan[0]);
    }

    /**
     * @param earliest Count values after this date.
     */
    public long countIn(Date earliest, int year, int month) {
        var firstOfMonth = Calendar.getInstance();
        // Calendar months are zero-based; both bounds start at midnight.
        firstOfMonth.clear();
        firstOfMonth.set(year, month, 1);
        var firstNextMonth = Calendar.getInstance();
        firstNextMonth.setTime(firstOfMonth.getTime());
        firstNextMonth.add(Calendar.MONTH, 1);
        // Every bound is exclusive, so a scan exactly at midnight on the first day is not counted,
        // and neither is one at or before earliest; for month 11, Calendar.add rolls the upper
        // bound into January of the next year.
        return _items.stream().filter(o -> o.getScannedAt().after(earliest) && o.getScannedAt().after(firstOfMonth.getTime()) && o.getScannedAt().before(firstNextMonth.getTime())).count();
    }
}
