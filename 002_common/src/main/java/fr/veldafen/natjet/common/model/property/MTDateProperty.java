/*
 * Holds a date as three plain ints with two equality paths: assertEquals compares day, month and
 * year through the inherited compare helpers and then defers to the parent's check, while equals
 * and hashCode combine the inherited result with the same three fields. The copy constructor
 * copies the inherited part and then the fields.
 */
package fr.veldafen.natjet.common.model.property;

import fr.veldafen.natjet.common.model.MTTypedElement;

/**
 * A calendar date held as day, month and year, compared by value.
 */
public class MTDateProperty extends MTTypedElement implements MTProperty
{
	public static final String TYPE = "Date";
	
	/**
	 * The constructors store these values as given, with no range check, so equality compares the
	 * raw numbers.
	 */
	int day;
	int month;
	int year;
	
	public MTDateProperty(int day, int month, int year) {
		super(TYPE);
		this.day = day;
		this.month = month;
		this.year = year;
	}
	
	public MTDateProperty(MTDateProperty other) {
		super(other);
		day = other.day;
		month = other.month;
		year = other.year;
	}

	public int getDay() {
		return day;
	}

	public int getMonth() {
		return month;
	}

	public int getYear() {
		return year;
	}

	@Override
	public boolean assertEquals(Object obj) {
		if ( this == obj ) {
			return true;
		}
		if ( !compareEvidentObjects(this, obj) ) {
			return false;
		}
		// The cast only runs after compareEvidentObjects has passed.
		MTDateProperty cmp = (MTDateProperty)obj;
		if ( !compareObjects(getDay(), cmp.getDay()) || !compareObjects(getMonth(), cmp.getMonth()) || !compareObjects(getYear(), cmp.getYear()) ) {
			return false;
		}
		// Matching fields are not enough: the inherited comparison must also agree.
		return super.assertEquals(obj);
	}

	@Override
	public int hashCode()
	{
		// For 1/2/2026 and an inherited hash h this gives ((h*31+1)*31+2)*31+2026 = h*29791+3049,
		// with int overflow wrapping silently.
		return ((super.hashCode() * 31 + day) * 31 + month) * 31 + year;
	}

	@Override
	public boolean equals(Object obj)
	{
		// The class check makes an instance of a subclass unequal, even when its fields match.
		if ( !super.equals(obj) || getClass() != obj.getClass() ) {
			return false;
		}
		MTDateProperty other = (MTDateProperty)obj;
		return day == other.day && month == other.month && year == other.year;
	}
}
