package epic.mychart.android.library.customobjects;

import android.content.Context;

import epic.mychart.android.library.general.CustomStrings;

/**
 * An abstract entity responsible for generating Strings.
 */
public abstract class StringProvider
{
	/**
	 * Gets the String represented by this object with respect to the provided Context.
	 * @param context The context to use if necessary to get the value this object represents (i.e. context.getString)
	 */
	public abstract String getString(Context context);

	/**
	 * Gets the String or spannable string represented by this object with respect to the provided Context.
	 * This defaults to {@link #getString(Context)}.
	 * @param context The context to use if necessary to get the value this object represents (i.e. context.getString)
	 * @see #getString(Context)
	 */
	public CharSequence getText(Context context) {
		// By default this returns plain text. Subclasses that can supply styled text override it.
		return getString(context);
	}

	/**
	 * A {@link StringProvider} implementation that proxies to the {@link CharSequenceSource#getCharSequence(Context)} method on the provided object.
	 */
	public static class CharSequenceProvider extends StringProvider {
		public CharSequenceSource source;

		/**
		 * Creates a CharSequenceProvider for the given source.
		 * @param source A CharSequenceSource to wrap as a StringProvider
		 */
		public CharSequenceProvider(CharSequenceSource source)
		{
			super();
			this.source = source;
		}

		@Override
		public String getString(Context context)
		{
			CharSequence str = source.getCharSequence(context);
			// toString drops any spans. A null source value passes through as null.
			return str == null ? null : str.toString();
		}

		@Override
		public CharSequence getText(Context context)
		{
			// The CharSequence is returned unchanged, so spans are kept.
			return source.getCharSequence(context);
		}

		/**
		 * A contractual source of spannable yielding objects.
		 */
		public interface CharSequenceSource
		{
			/**
			 * Gets the {@link CharSequence} represented by this object provided. This may be spannable text, text resource, or string.
			 * @param context The context to get the value with respect to.
			 */
			CharSequence getCharSequence(Context context);
		}
	}

	/**
	 * A {@link StringProvider} implementation that proxies to the {@link StringSource#getString(Context)} method on the provided object.
	 */
	public static class StringSupplierProvider extends StringProvider
	{
		public StringSource source;

		/**
		 * Creates a StringSupplierProvider for the given source.
		 * @param source A StringSource to wrap as a StringProvider
		 */
		public StringSupplierProvider(StringSource source)
		{
			super();
			this.source = source;
		}

		@Override
		public String getString(Context context)
		{
			// Whatever the source returns is passed through unchanged, including null.
			return source.getString(context);
		}

		/**
		 * A contractual source of String objects.
		 */
		public interface StringSource
		{
			/**
			 * Gets the String represented by this object with respect to the provided Context.
			 * @param context The context to use if necessary to get the value this object represents (i.e. context.getString)
			 */
			String getString(Context context);
		}
	}

	/**
	 * A {@link StringProvider} implementation that uses {@link CustomStrings} to generate the string text.
	 */
	public static class StringTypeProvider extends StringProvider
	{
		public CustomStrings.StringType stringType;

		/**
		 * Creates a StringTypeProvider for the given type.
		 * @param type A string type to generate a string from
		 * @see CustomStrings#getString(Context, CustomStrings.StringType)
		 */
		public StringTypeProvider(CustomStrings.StringType type)
		{
			super();
			this.stringType = type;
		}

		@Override
		public String getString(Context context)
		{
			return CustomStrings.getString(context, this.stringType);
		}
	}

	/**
	 * A {@link StringProvider} implementation that loads and formats a string resource.
	 */
	public static class FormattedResourceProvider extends StringProvider
	{
		public int resId;
		public Object[] formatArgs;

		/**
		 * Creates a FormattedResourceProvider for the specified formatting arguments.
		 * @param resId A resource ID for a string that may be formatted
		 * @param formatArgs Arguments to use when formatting the string
		 */
		public FormattedResourceProvider(int resId, Object... formatArgs)
		{
			// Calling with no extra arguments gives an empty array, which getString handles the
			// same as null.
			this(resId);
			this.formatArgs = formatArgs;
		}

		/**
		 * Creates an unformatted FormattedResourceProvider for a non-formatting string resource.
		 * @param resId A resource ID for a static string.
		 */
		public FormattedResourceProvider(int resId)
		{
			super();
			this.resId = resId;
		}

		@Override
		public String getString(Context context)
		{
			// A resource id of 0 means no string and yields null, because Context.getString(0)
			// would throw Resources.NotFoundException.
			if (resId == 0)
				return null;

			// Without arguments the resource is returned unformatted, so a literal '%' is only
			// interpreted when arguments are given.
			if (formatArgs == null || formatArgs.length == 0)
				return context.getString(resId);
			else
			{
				return context.getString(resId, formatArgs);
			}
		}
	}

	/**
	 * A {@link StringProvider} implementation that provides a literal string passed in to the constructor.
	 */
	public static class LiteralStringProvider extends StringProvider
	{
		public String value;

		/**
		 * Creates a LiteralStringProvider
		 * @param value The value to provide to consumers when the {@link #getString(Context)} method is called
		 */
		public LiteralStringProvider(String value)
		{
			super();
			this.value = value;
		}

		@Override
		public String getString(Context context)
		{
			// The value is returned as given, including null. getText inherits the same result.
			return value;
		}
	}
}
