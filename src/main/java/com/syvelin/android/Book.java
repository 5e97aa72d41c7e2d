/*
 * Holds one game's betting lines and prices, team names, cities, ids and colours, and the game
 * date, and can be passed through an Android Parcel. Every value but the date is kept as a string,
 * and nothing here parses or checks them. The Parcel constructor must read fields in exactly the
 * order writeToParcel writes them, and CREATOR rebuilds instances through that constructor. A Book
 * made with the no-argument constructor can't be written to a Parcel until setGameDate has given
 * it a date.
 */
package com.syvelin.android;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class Book implements Parcelable {
	private String mBook;
	/**
	 * Lines and prices are stored as the strings they were set with, so a number keeps whatever
	 * formatting the caller gave it.
	 */
	private String mAwayMoneyLine;
	private String mHomeMoneyLine;
	private String mHomeSpread;
	private String mAwaySpread;
	private String mTotal;
	private String mOverPrice;
	private String mUnderPrice;
	private String mHomePrice;
	private String mAwayPrice;
	private String mImage;
	private String mUrl;
	private String mHomePrimaryColor;
	private String mAwayPrimaryColor;
	private String mHomeSecondaryColor;
	private String mAwaySecondaryColor;
	private String mHomeTertiaryColor;
	private String mAwayTertiaryColor;
	private String mHomeName;
	private String mAwayName;
	private String mAwayCity;
	private String mHomeCity;
	private String mGameId;
	private String mAwayId;
	private String mHomeId;
	/**
	 * The only non-string field; writeToParcel calls getTime on it, so it must not be null when
	 * the object is written.
	 */
	private Date mGameDate;
	private String mHomeShortName;
	private String mAwayShortName;
	
	public Date getGameDate() {
		return mGameDate;
	}

	public void setGameDate(Date gameDate) {
		this.mGameDate = gameDate;
	}

	public String getHomePrimaryColor() {
		return mHomePrimaryColor;
	}

	public void setHomePrimaryColor(String homePrimaryColor) {
		this.mHomePrimaryColor = homePrimaryColor;
	}

	public String getAwayPrimaryColor() {
		return mAwayPrimaryColor;
	}

	public void setAwayPrimaryColor(String awayPrimaryColor) {
		this.mAwayPrimaryColor = awayPrimaryColor;
	}

	public String getHomeSecondaryColor() {
		return mHomeSecondaryColor;
	}

	public void setHomeSecondaryColor(String homeSecondaryColor) {
		this.mHomeSecondaryColor = homeSecondaryColor;
	}

	public String getAwaySecondaryColor() {
		return mAwaySecondaryColor;
	}

	public void setAwaySecondaryColor(String awaySecondaryColor) {
		this.mAwaySecondaryColor = awaySecondaryColor;
	}

	public String getHomeTertiaryColor() {
		return mHomeTertiaryColor;
	}

	public void setHomeTertiaryColor(String homeTertiaryColor) {
		this.mHomeTertiaryColor = homeTertiaryColor;
	}

	public String getAwayTertiaryColor() {
		return mAwayTertiaryColor;
	}

	public void setAwayTertiaryColor(String awayTertiaryColor) {
		this.mAwayTertiaryColor = awayTertiaryColor;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		this.mUrl = url;
	}

	public String getImage() {
		return mImage;
	}

	public void setImage(String image) {
		this.mImage = image;
	}

	public String getTotal() {
		return mTotal;
	}

	public void setTotal(String total) {
		this.mTotal = total;
	}

	public String getOverPrice() {
		return mOverPrice;
	}

	public void setOverPrice(String overPrice) {
		this.mOverPrice = overPrice;
	}

	public String getUnderPrice() {
		return mUnderPrice;
	}

	public void setUnderPrice(String underPrice) {
		this.mUnderPrice = underPrice;
	}

	public String getHomePrice() {
		return mHomePrice;
	}

	public void setHomePrice(String homePrice) {
		this.mHomePrice = homePrice;
	}

	public String getAwayPrice() {
		return mAwayPrice;
	}

	public void setAwayPrice(String awayPrice) {
		this.mAwayPrice = awayPrice;
	}

	public String getBook() {
		return mBook;
	}

	public String getAwayMoneyLine() {
		return mAwayMoneyLine;
	}

	public String getHomeSpread() {
		return mHomeSpread;
	}

	public void setHomeSpread(String homeSpread) {
		this.mHomeSpread = homeSpread;
	}

	public String getAwaySpread() {
		return mAwaySpread;
	}

	public void setAwaySpread(String awaySpread) {
		this.mAwaySpread = awaySpread;
	}

	public void setAwayMoneyLine(String mAwayMoneyLine) {
		this.mAwayMoneyLine = mAwayMoneyLine;
	}

	public String getHomeMoneyLine() {
		return mHomeMoneyLine;
	}

	public void setHomeMoneyLine(String mHomeMoneyLine) {
		this.mHomeMoneyLine = mHomeMoneyLine;
	}

	public void setBook(String book) {
		this.mBook = book;
	}
	public String getHomeName() {
		return mHomeName;
	}

	public void setHomeName(String homeName) {
		this.mHomeName = homeName;
	}

	public String getAwayName() {
		return mAwayName;
	}

	public void setAwayName(String awayName) {
		this.mAwayName = awayName;
	}	
	    /**
	     * Reads fields in the same order writeToParcel writes them; a field added, removed or
	     * moved in one method must change in the other at the same spot, or every later value
	     * lands in the wrong field.
	     */
	    public Book(Parcel data) {
	        mBook = data.readString();
	        mAwayMoneyLine = data.readString();
	        mHomeMoneyLine = data.readString();
	        mHomeSpread = data.readString();
	        mAwaySpread = data.readString();
	        mTotal = data.readString();
	        mOverPrice = data.readString();
	        mUnderPrice = data.readString();
	        mHomePrice = data.readString();
	        mAwayPrice = data.readString();
	        mImage = data.readString();
	        mUrl = data.readString();
	        mHomePrimaryColor = data.readString();
	        mAwayPrimaryColor = data.readString();
	        mHomeSecondaryColor = data.readString();
	        mAwaySecondaryColor = data.readString();
	        mHomeTertiaryColor = data.readString();
	        mAwayTertiaryColor = data.readString();
	        mHomeName = data.readString();
	        mAwayName = data.readString();
	        mAwayCity = data.readString();
	        mHomeCity = data.readString();
	        mGameId = data.readString();
	        mAwayId = data.readString();
	        mHomeId = data.readString();
	        // The date travels as milliseconds since the epoch and is rebuilt into a new Date, so
	        // the copy shares no Date object with the sender.
	        mGameDate = new Date(data.readLong());
	        mHomeShortName = data.readString();
	        mAwayShortName = data.readString();
	    }
	    /**
	     * Leaves every field null, including mGameDate, so setGameDate must be called before this
	     * object goes into a Parcel.
	     */
	    public Book(){}
	    @Override
	    public int describeContents() {
	        // Zero means the object writes no file descriptors into the Parcel.
	        return 0;
	    }

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(mBook);
			dest.writeString(mAwayMoneyLine);
			dest.writeString(mHomeMoneyLine);
			dest.writeString(mHomeSpread);
			dest.writeString(mAwaySpread);
			dest.writeString(mTotal);
			dest.writeString(mOverPrice);
			dest.writeString(mUnderPrice);
			dest.writeString(mHomePrice);
			dest.writeString(mAwayPrice);
			dest.writeString(mImage);
			dest.writeString(mUrl);
			dest.writeString(mHomePrimaryColor);
			dest.writeString(mAwayPrimaryColor);
			dest.writeString(mHomeSecondaryColor);
			dest.writeString(mAwaySecondaryColor);
			dest.writeString(mHomeTertiaryColor);
			dest.writeString(mAwayTertiaryColor);
			dest.writeString(mHomeName);
			dest.writeString(mAwayName);
			dest.writeString(mAwayCity);
			dest.writeString(mHomeCity);
			dest.writeString(mGameId);
			dest.writeString(mAwayId);
			dest.writeString(mHomeId);
			// getTime throws a NullPointerException here if no game date was set.
			dest.writeLong(mGameDate.getTime());
			dest.writeString(mHomeShortName);
			dest.writeString(mAwayShortName);
		}
		
		/**
		 * Android finds this static field by the name CREATOR when unpacking a Book, so it must
		 * keep that name and stay public.
		 */
		public static final Parcelable.Creator<Book> CREATOR = new Parcelable.Creator<Book>() {
	        @Override
	        public Book createFromParcel(Parcel in) {
	            return new Book(in);
	        }
	        
	        @Override
	        public Book[] newArray(int size) {
	            // Returns an array of nulls of the asked length, as the Parcelable contract
	            // expects.
	            return new Book[size];
	        }
	    };
		public String getAwayCity() {
			return mAwayCity;
		}
		public void setAwayCity(String mAwayCity) {
			this.mAwayCity = mAwayCity;
		}
		public String getHomeCity() {
			return mHomeCity;
		}
		public void setHomeCity(String mHomeCity) {
			this.mHomeCity = mHomeCity;
		}
		public String getGameId() {
			return mGameId;
		}
		public void setGameId(String mGameId) {
			this.mGameId = mGameId;
		}
		public String getAwayId() {
			return mAwayId;
		}
		public void setAwayId(String mAwayId) {
			this.mAwayId = mAwayId;
		}
		public String getHomeId() {
			return mHomeId;
		}
		public void setHomeId(String mHomeId) {
			this.mHomeId = mHomeId;
		}
		public String getAwayShortName() {
			return mAwayShortName;
		}
		public void setAwayShortName(String mAwayShortName) {
			this.mAwayShortName = mAwayShortName;
		}
		public String getHomeShortName() {
			return mHomeShortName;
		}
		public void setHomeShortName(String mHomeShortName) {
			this.mHomeShortName = mHomeShortName;
		}	
}
