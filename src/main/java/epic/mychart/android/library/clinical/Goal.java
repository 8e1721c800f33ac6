/*
 * Models one patient goal. readXml fills it from the child elements of a wrapper tag and passes
 * the nested Readings and TitleInfo elements to those classes' own readers. writeToParcel and the
 * Parcel constructor carry the same fields in the same order, so a goal survives being passed
 * between Android components. getDisplayText turns the TitleInfo pattern and targets into a
 * localized sentence, and falls back to the plain title when no pattern applies. The two nested
 * enums map server integer codes to constants, and unknown codes get a fixed default.
 */
package epic.mychart.android.library.clinical;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import epic.mychart.android.library.R;
import epic.mychart.android.library.custominterfaces.IParcelable;
import epic.mychart.android.library.utilities.TextFormatter;
import epic.mychart.android.library.utilities.XmlUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class Goal implements IParcelable
{

	///
	/// Properties
	///
	public String _goalId = "";
	/**
	 * GENERAL stays in place when the goaltype element is absent or blank.
	 */
	public GoalType _goalType = GoalType.GENERAL;
	/**
	 * Starts empty rather than null, so callers can iterate it even when the XML has no Readings
	 * element.
	 */
	public List<Reading> _readings = new ArrayList<>();
	public String _title = "";
	public TitleInfo _titleInfo;
	/**
	 * CUSTOM stays when the element is absent or blank, and toComplianceType also returns it for
	 * any unrecognized code.
	 */
	public ComplianceType _complianceType = ComplianceType.CUSTOM;
	public List<String> _notes = new ArrayList<>();

	///
	/// Getters
	///
	public ComplianceType getComplianceType()
	{
		return _complianceType;
	}

	/**
	 * Returns a concise display name for the {@code Goal}.
	 *
	 * @param context A {@code Context} used to retrieve localized strings.
	 * @return A human friendly display name for the goal.
	 */
	public String getDisplayText(Context context)
	{
		// Falls back to the title when _titleInfo or its pattern is missing, since a string switch on
		// null throws NullPointerException.
		if (getTitleInfo() == null || getTitleInfo().getPattern() == null)
		{
			return getTitle();
		}
		// The item is the subject placed into the sentence, for example a measurement name.
		String item = getTitleInfo().getItem();
		if (TextFormatter.isNullOrEmpty(item))
		{
			// When the server sends no item, the localized name of the goal type stands in, for
			// example the WEIGHT label.
			item = getGoalType().getName(context);
		}

		// Single-bound patterns that start with "gt", plus "eq" and "neq", use target1, while "lt"
		// and "lte" use target2, so target1 acts as the lower bound and target2 as the upper. For
		// example, pattern "gtelte" with item "Weight", target1 "150" and target2 "180" fills
		// wp_goal_gtelte with all three values.
		switch (getTitleInfo().getPattern())
		{
			case "gtelte":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gtelte, item, getTitleInfo().getTarget1(), getTitleInfo().getTarget2());
			case "eq":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_eq, item, getTitleInfo().getTarget1());
			case "gt":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gt, item, getTitleInfo().getTarget1());
			case "gte":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gte, item, getTitleInfo().getTarget1());
			case "lt":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_lt, item, getTitleInfo().getTarget2());
			case "lte":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_lte, item, getTitleInfo().getTarget2());
			case "neq":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_neq, item, getTitleInfo().getTarget1());
			case "gtlt":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gtlt, item, getTitleInfo().getTarget1(), getTitleInfo().getTarget2());
			case "gtelt":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gtelt, item, getTitleInfo().getTarget1(), getTitleInfo().getTarget2());
			case "gtlte":
				return TextFormatter.getStringRtl(context, R.string.wp_goal_gtlte, item, getTitleInfo().getTarget1(), getTitleInfo().getTarget2());
		}

		//For any other pattern, use the title of the goal.
		return getTitle();
	}

	public GoalType getGoalType()
	{
		return _goalType;
	}

	public List<Reading> getReadings()
	{
		return _readings;
	}

	public String getTitle()
	{
		return _title;
	}

	public TitleInfo getTitleInfo()
	{
		return _titleInfo;
	}

	///
	/// IParcelable Interface
	///
	public static final Parcelable.Creator<Goal> CREATOR = new Parcelable.Creator<Goal>()
	{
		public Goal createFromParcel(Parcel p)
		{
			return new Goal(p);
		}

		public Goal[] newArray(int size)
		{
			return new Goal[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void readXml(XmlPullParser parser, String wrapperTag) throws XmlPullParserException, IOException
	{
		// Walks events until isInsideElement reports that the wrapper element has closed. Each
		// nextText call consumes an element's text and its end tag, and tags not named in the
		// switch are stepped past.
		for (int event = parser.next(); XmlUtils.isInsideElement(parser, event, wrapperTag); event = parser.next())
		{
			switch (event)
			{
				case XmlPullParser.START_TAG:
					// The local name is lowercased, so "GoalID" and "goalid" both match.
					String tagName = TextFormatter.toLowerSafe(XmlUtils.getLocalName(parser));

					switch (tagName)
					{
						case "goalid":
							_goalId = parser.nextText();
							break;
						case "goaltype":
							// The text is trimmed before the emptiness check, so whitespace-only
							// content keeps the current default instead of reaching
							// Integer.valueOf.
							String goalTypeString = parser.nextText().trim();
							if (!TextFormatter.isNullOrEmpty(goalTypeString))
							{
								_goalType = GoalType.toGoalType(Integer.valueOf(goalTypeString));
							}
							break;
						case "readings":
							// The list is cleared first, so a repeated Readings element replaces
							// the earlier readings instead of adding to them.
							_readings.clear();
							// parseList builds a Reading from each Reading child until the
							// Readings end tag, and those readings are copied into the existing
							// list.
							_readings.addAll(XmlUtils.<Reading>parseList(parser, "Reading", "Readings", Reading.class).getObjectList());
							break;
						case "title":
							_title = parser.nextText();
							break;
						case "titleinfo":
							// A fresh TitleInfo reads up to the TitleInfo end tag, leaving the
							// parser positioned for this loop to continue.
							TitleInfo titleInfo = new TitleInfo();
							titleInfo.readXml(parser, "TitleInfo");
							_titleInfo = titleInfo;
							break;
						case "compliancetype":
							String complianceTypeString = parser.nextText().trim();
							if (!TextFormatter.isNullOrEmpty(complianceTypeString))
							{
								_complianceType = ComplianceType.toComplianceType(Integer.valueOf(complianceTypeString));
							}
							break;
						case "notes":
							_notes.clear();
							// readStrings collects the note strings into _notes until Notes
							// closes.
							XmlUtils.readStrings(parser, event, _notes, "Notes");
							break;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The write order here must match the read order in Goal(Parcel) exactly. Enums travel as
		// their integer codes.
		out.writeString(_goalId);
		out.writeInt(_goalType.getValue());
		out.writeList(_readings);
		out.writeString(_title);
		// writeParcelable accepts a null _titleInfo, and readParcelable then gives null back,
		// which getDisplayText handles.
		out.writeParcelable(_titleInfo, flags);
		out.writeInt(_complianceType.getValue());
		out.writeStringList(_notes);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them, turning the codes back into enums
	 * through the same lookup defaults.
	 */
	public Goal(Parcel p)
	{
		_goalId = p.readString();
		_goalType = GoalType.toGoalType(p.readInt());
		// readList appends into the empty list created by the field initializer.
		p.readList(_readings, Reading.class.getClassLoader());
		_title = p.readString();
		_titleInfo = p.readParcelable(TitleInfo.class.getClassLoader());
		_complianceType = ComplianceType.toComplianceType(p.readInt());
		p.readStringList(_notes);
	}

	public Goal()
	{
		//No-arg constructor used for readXml parsing.
	}

	///
	/// Enums
	///
	public enum ComplianceType
	{
		NUMERIC(1),
		TRACK(2),
		IMPROVE(3),
		CUSTOM(99);

		public int _value;
		ComplianceType(int value) { _value = value; }
		public int getValue() {return _value;}
		/**
		 * Linear search over the constants. For example, 3 gives IMPROVE, and 5 matches nothing
		 * and gives CUSTOM.
		 */
		public static ComplianceType toComplianceType(int value)
		{
			for(ComplianceType complianceType : ComplianceType.values())
			{
				if (complianceType.getValue() == value)
				{
					return complianceType;
				}
			}

			return CUSTOM;
		}
	}

	public enum GoalType
	{
		/**
		 * Each constant supplies its own localized label, which getDisplayText uses when TitleInfo
		 * has no item.
		 */
		DIET(1)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_diet);
			}
		},
		EXERCISE(2)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_exercise);
			}
		},
		WEIGHT(3)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_weight);
			}
		},
		BLOOD_PRESSURE(4)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_bloodpressure);
			}
		},
		RESULT_COMPONENT(5)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_resultcomponent);
			}
		},
		PATIENT_STATED(6)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_patientstated);
			}
		},
		CONTINGENCY(7)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_contingency);
			}
		},
		GENERAL(8)
		{
			@Override
			public String getName(Context context)
			{
				return context.getString(R.string.wp_goal_type_general);
			}
		};

		public int _value;
		GoalType(int value) {_value = value;}

		abstract public String getName(Context context);

		public int getValue()
		{
			return _value;
		}

		/**
		 * For example, 4 gives BLOOD_PRESSURE, while 0 or 9 match nothing and give GENERAL.
		 */
		public static GoalType toGoalType(int goaltype)
		{
			for (GoalType type : GoalType.values()) {
				if (type.getValue() == goaltype)
				{
					return type;
				}
			}

			//GENERAL is the sane default.
			return GENERAL;
		}
	}
}
