package com.brivitra.patientengagement.education.contents;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPEOrganization;
import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.enums.CompletionStatus;
import com.brivitra.patientengagement.education.enums.ElementType;
import com.brivitra.patientengagement.education.models.EducationChapter;
import com.brivitra.patientengagement.education.models.EducationElement;
import com.brivitra.patientengagement.education.models.EducationTitle;
import com.brivitra.patientengagement.education.views.CaterpillarView;

import java.lang.ref.WeakReference;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class TableOfContentsFragment extends DialogFragment {

    /**
     * These argument keys must match the ones read back in onCreate.
     */
    public static TableOfContentsFragment newInstance(PatientContext context, boolean showProgress){
        TableOfContentsFragment fragment = new TableOfContentsFragment();
        Bundle args = new Bundle();
        args.putParcelable(".education.book.TableOfContentsFragment._patientContext", context);
        args.putBoolean(".education.book.TableOfContentsFragment._showCompletion", showProgress);
        fragment.setArguments(args);
        return fragment;
    }

    private TableOfContentsHost host;
    private PatientContext patientContext;
    private boolean showCompletion;
    private IPETheme theme;

    private RecyclerView recyclerView;
    private TocAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setStyle(STYLE_NO_TITLE, 0);

        Bundle args = getArguments();
        // Without arguments patientContext stays null, and the fragment falls back to an unthemed
        // look.
        if (args != null){
            patientContext = args.getParcelable(".education.book.TableOfContentsFragment._patientContext");
            showCompletion = args.getBoolean(".education.book.TableOfContentsFragment._showCompletion");
        }

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.wp_education_table_of_contents_fragment, container, false);

        // Theme stays null when there is no organization; view holders then use their own default
        // colors.
        IPEOrganization org = patientContext != null ? patientContext.getOrganization() : null;
        if (org != null) {
            theme = org.getTheme();
        }
        if (theme != null) {
            root.setBackgroundColor(theme.getBrandedColor(getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
        }

        recyclerView = root.findViewById(R.id.toc_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The host must be found here, before onViewCreated calls buildItems; with no host an
        // empty list is shown.
        host = findHost();

        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        buildItems();
    }

    /**
     * Held in a field because PageItem keeps only a weak reference; this field keeps the listener
     * alive as long as the fragment.
     */
    private PageSelectionListener chapterClickListener = new PageSelectionListener() {
        @Override
        public void onPageClicked(String elementKey) {
            if (host != null) {
                host.onPageSelected(elementKey);
            }
        }
    };

    /**
     * Order is title row, then for each chapter its chapter row followed by its page rows.
     */
    private void buildItems(){
        ArrayList<TocItem> items = new ArrayList<>();

        EducationTitle title = null;
        List<EducationElement> chapters = null;
        if (host != null){
            title = host.getHeader();
            chapters = host.getDataSource().getTopics(getContext());
        }

        if (title != null && chapters != null){

            items.add(new TitleItem(title));

            for (EducationElement element : chapters){

                // A single chapter of type Title gets no chapter row, only its pages. An empty
                // list never reaches get(0) because the loop body does not run.
                if (chapters.size() > 1 || chapters.get(0).getType() != ElementType.Title){
                    ChapterItem chapter = new ChapterItem(element, showCompletion);
                    items.add(chapter);
                }

                List<EducationElement> sections = element.getChildren();

                if (sections != null && sections.size() > 0){
                    for (int i=0; i<sections.size(); i++) {
                        EducationElement section = sections.get(i);
                        // The last page of each chapter hides its separator, e.g. with 3 pages,
                        // index 2.
                        boolean isLast = i == sections.size() - 1;

                        PageItem pageItem = new PageItem(section, isLast, showCompletion, chapterClickListener);
                        items.add(pageItem);
                    }
                }
            }

            updateItems(items);
        }

        else {
            // An empty list is still applied so the adapter gets attached and any old rows are
            // cleared.
            updateItems(items);
        }

    }

    private void updateItems(ArrayList<TocItem> items) {
        // The adapter is built once; its theme is the one known at that moment.
        if (adapter == null){
            adapter = new TocAdapter(items, theme);
            attachAdapter();
        } else {
            adapter.setItems(items);
            attachAdapter();
        }
    }

    private void attachAdapter(){
        // An adapter already on the RecyclerView is left in place.
        if (recyclerView != null && adapter != null && recyclerView.getAdapter() == null) {
            recyclerView.setAdapter(adapter);
        }

    }

    private TableOfContentsHost findHost(){
        // A parent fragment that is a host takes precedence over the activity context.
        Fragment parent = getParentFragment();
        if (parent instanceof TableOfContentsHost){
            return (TableOfContentsHost)parent;
        }

        Context context = getContext();
        if (context instanceof TableOfContentsHost){
            return (TableOfContentsHost)context;
        }

        return null;
    }

    /**
     * Interface to handle an EducationElement being clicked
     */
    public interface PageSelectionListener {
        /**
         * Callback for when an EducationElement is clicked
         * @param clickedViewKey the key of the clicked EducationElement
         */
        void onPageClicked(String clickedViewKey);
    }

    /**
     * A Java interface to feed data and pass data into the fragment
     */
    public interface TableOfContentsHost {

        /**
         * Provide the title of the page for display
         * @return the EducationTitle object to display
         */
        EducationTitle getHeader();

        /**
         * Provides a handler for when an EducationElement is clicked
         * @param key the key of the clicked EducationElement
         */
        void onPageSelected(String key);

        /**
         * Gets the data source for the table of contents
         * @return the EducationChapter that is the data source
         */
        EducationChapter getDataSource();

    }

    /**
     * Base class for a cell in the Table of Contents
     */
    public static abstract class TocItem {

        /**
         * Get the view type of the cell
         * @return this item's type in a table of contents
         */
        public abstract int getViewType();

        /**
         * Applies the EducationElement data to the view
         * @param holder the ViewHolder to bind data to
         */
        public abstract void bindViewHolder(RecyclerView.ViewHolder holder);

        /**
         * Inflates a cell corresponding to a viewType
         * @param viewType the type of cell to inflate
         * @param parent the view holding the cell
         * @param theme the theme to apply
         * @return the corresponding viewholder instance for the cell type
         */
        public static RecyclerView.ViewHolder createViewHolder(int viewType, ViewGroup parent, IPETheme theme){

            RecyclerView.ViewHolder viewHolder;
            // Any unknown view type is inflated as a page cell.
            switch (viewType){
                case VIEW_TYPE_TITLE:
                    viewHolder = TitleItem.inflateTitleCell(parent, theme);
                    break;

                case VIEW_TYPE_CHAPTER:
                    viewHolder = ChapterItem.inflateChapterCell(parent, theme);
                    break;

                case VIEW_TYPE_PAGE:
                default:
                    viewHolder = PageItem.inflatePageCell(parent, theme);
                    break;
            }

            return viewHolder;
        }

    }

    /**
     * Distinct values returned by getViewType and matched in createViewHolder.
     */
    private static final int VIEW_TYPE_TITLE = 1;
    private static final int VIEW_TYPE_CHAPTER = 2;
    private static final int VIEW_TYPE_PAGE = 3;

    /**
     * Implements a cell to serve as the main title in the Table of Contents
     */
    public static class TitleItem extends TocItem {

        private final EducationTitle title;
        public TitleItem(EducationTitle title) {
            this.title = title;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_TITLE;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof TitleViewHolder) {
                ((TitleViewHolder) holder).bind(title);
            }
        }

        /**
         * Inflates a table of contents cell representing a main title
         * @param parent the parent view holding the cell to inflate
         * @param theme the theme to apply
         * @return the ViewHolder corresponding to the cell
         */
        public static RecyclerView.ViewHolder inflateTitleCell(ViewGroup parent, IPETheme theme){
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_education_table_of_contents_title_cell, parent, false);
            return new TitleViewHolder(cell, theme);
        }

        /**
         * Implements a ViewHolder for the main title cell
         */
        public static class TitleViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleLabel;

            public TitleViewHolder(View itemView, IPETheme theme) {
                super(itemView);

                titleLabel = itemView.findViewById(R.id.title_label);
                if (theme != null) {
                    titleLabel.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.TINT_COLOR));
                }
            }

            /**
             * Applies the title EducationElement data to the view
             * @param title the page or chapter title to display
             */
            public void bind(EducationTitle title) {
                titleLabel.setText(title.getDisplayName());
            }
        }

    }

    /**
     * Implements a cell to serve as a chapter title in the Table of Contents
     */
    public static class ChapterItem extends TocItem {

        private final EducationElement chapter;
        private final boolean showCompletion;

        /**
         * Creates the cell to represent a chapter
         * @param chapter the EducationElement representing the chapter to display
         * @param showProgress whether to show progress labels
         */
        public ChapterItem(EducationElement chapter, boolean showProgress){
            this.chapter = chapter;
            this.showCompletion = showProgress;
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_CHAPTER;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof ChapterViewHolder){
                ((ChapterViewHolder) holder).bind(chapter, showCompletion);
            }
        }

        /**
         * Inflates the cell to represent a chapter in the Table of Contents
         * @param parent the parent holding the cell to inflate
         * @param theme the theme to apply
         * @return the ViewHolder for the cell
         */
        public static RecyclerView.ViewHolder inflateChapterCell(ViewGroup parent, IPETheme theme){
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_education_table_of_contents_chapter_cell, parent, false);
            return new ChapterViewHolder(cell, theme);
        }

        /**
         * Implements a ViewHolder for a cell to represent a chapter
         */
        public static class ChapterViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleLabel;
            private final TextView percentLabel;
            private final CaterpillarView progressView;
            /**
             * Percent format multiplies by 100, so a progress of 0.75 shows as 75% in an English
             * locale.
             */
            private NumberFormat percentFormat = NumberFormat.getPercentInstance();

            public ChapterViewHolder(View itemView, IPETheme theme) {
                super(itemView);

                titleLabel = itemView.findViewById(R.id.title_label);
                percentLabel = itemView.findViewById(R.id.percent_completion_label);
                progressView = itemView.findViewById(R.id.progress_view);

                if (theme != null) {
                    itemView.setBackgroundColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.BACKGROUND_COLOR));
                    titleLabel.setTextColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.TINT_COLOR));
                    progressView.setPositiveColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR));
                    progressView.setNegativeColor(theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.INCONCLUSIVE_BUTTON_COLOR));
                }

                // The unread color is set for every theme, since theme colors cover only positive
                // and negative states.
                progressView.setDefaultColor(itemView.getResources().getColor(R.color.wp_Education_Unread));
            }

            /**
             * Handles applying the chapter EducationElement data the view
             * @param chapter the chapter to apply to the view
             * @param showProgress whether to show progress labels
             */
            public void bind(EducationElement chapter, boolean showProgress) {
                titleLabel.setText(chapter.getDisplayName());

                final int visibility = showProgress ? View.VISIBLE : View.GONE;
                percentLabel.setVisibility(visibility);
                progressView.setVisibility(visibility);

                // When hidden, the views keep what was last bound but are not shown.
                if (showProgress) {
                    String percentString = percentFormat.format(chapter.getProgress());
                    percentLabel.setText(percentString);

                    // Prefix a VO string to the percent string
                    percentLabel.setContentDescription(percentLabel.getContext().getString(R.string.wp_education_percentage_understood_voiceOver_text, percentString));

                    progressView.setDataProvider(new ChapterProgressProvider(chapter));
                }
            }

            /**
             * Data provider for the CaterpillarView on a single chapter
             */
            public static class ChapterProgressProvider implements CaterpillarView.DataProvider {

                /**
                 * One caterpillar item per child of the chapter, in child order.
                 */
                private final List<EducationElement> children;

                public ChapterProgressProvider(EducationElement chapter) {
                    children = chapter.getChildren();
                }

                @Override
                public int getCount() {
                    return children.size();
                }

                @Override
                public CaterpillarView.ItemState getState(int index) {

                    EducationElement child = children.get(index);
                    CompletionStatus status = child.getStatus();

                    // Done maps to positive, Question to negative, and null or any other status to
                    // default.
                    if (status == null){
                        return CaterpillarView.ItemState.DEFAULT;
                    }

                    switch (status){
                        case Done:
                            return CaterpillarView.ItemState.POSITIVE;

                        case Question:
                            return CaterpillarView.ItemState.NEGATIVE;

                        default:
                            return CaterpillarView.ItemState.DEFAULT;
                    }


                }
            }



        }


    }

    /**
     * Implements a cell to represent a page in the Table of Contents
     */
    public static class PageItem extends TocItem {

        private final EducationElement page;
        private final boolean isLast;
        private final boolean showCompletion;
        private final WeakReference<PageSelectionListener> listenerRef;

        /**
         * Creates the cell to represent a page in the Table of Contents
         * @param page the EducationElement representing the page
         * @param isLast whether this page is the last page in its group
         * @param showProgress whether to show the completion indicator
         * @param listener the handler for a page clicked event
         */
        public PageItem(EducationElement page, boolean isLast, boolean showProgress, PageSelectionListener listener){
            this.page = page;
            this.isLast = isLast;
            this.showCompletion = showProgress;
            this.listenerRef = new WeakReference<>(listener);
        }

        @Override
        public int getViewType() {
            return VIEW_TYPE_PAGE;
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder holder) {
            if (holder instanceof PageViewHolder){
                ((PageViewHolder)holder).bind(page, isLast, showCompletion, listenerRef);
            }
        }

        /**
         * Inflates the cell to represent a page in the Table of Contents
         * @param parent the parent holding the cell to inflate
         * @param theme the theme to apply
         * @return the ViewHolder for the cell
         */
        public static RecyclerView.ViewHolder inflatePageCell(ViewGroup parent, IPETheme theme){
            View cell = LayoutInflater.from(parent.getContext()).inflate(R.layout.wp_education_table_of_contents_page_cell, parent, false);
            return new PageViewHolder(cell, theme);
        }

        /**
         * Implements a ViewHolder for the page cell
         */
        public static class PageViewHolder extends RecyclerView.ViewHolder {

            private final TextView titleLabel;
            private final ImageView statusIcon;
            private final View separatorView;

            private final int positiveColor;
            private final int inconclusiveColor;
            private final View rootView;

            public PageViewHolder(View itemView, IPETheme theme) {
                super(itemView);

                // Without a theme, fixed green and magenta are used for the done and question
                // icons.
                if (theme != null) {
                    positiveColor = theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.POSITIVE_BUTTON_COLOR);
                    inconclusiveColor = theme.getBrandedColor(itemView.getContext(), IPETheme.BrandedColor.INCONCLUSIVE_BUTTON_COLOR);
                } else {
                    positiveColor = Color.GREEN;
                    inconclusiveColor = Color.MAGENTA;
                }

                rootView = itemView;
                titleLabel = itemView.findViewById(R.id.title_label);
                statusIcon = itemView.findViewById(R.id.status_icon_image);
                separatorView = itemView.findViewById(R.id.separator_view);

            }

            /**
             * Applies data from a page EducationElement to the view
             * @param page the EducationElement representing the page to display
             * @param isLast whether this page is the last page in its group
             * @param showProgress whether to show a completion indicator
             * @param listener the handler for a page clicked event
             */
            public void bind(final EducationElement page, final boolean isLast, boolean showProgress, final WeakReference<PageSelectionListener> listener) {

                final String elementKey = page.getElementKey();

                titleLabel.setText(page.getDisplayName());
                // The listener is read at click time; if it has been collected, the click does
                // nothing.
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageSelectionListener weakListener = listener.get();

                        if (weakListener != null){
                            weakListener.onPageClicked(elementKey);
                        }
                    }
                });

                separatorView.setVisibility(isLast ? View.GONE : View.VISIBLE);

                statusIcon.setVisibility(showProgress ? View.VISIBLE : View.GONE);

                if (showProgress) {
                    CompletionStatus status = page.getStatus();
                    // A missing status is shown as Unread, which falls to the empty ring.
                    status = status == null ? CompletionStatus.Unread : status;

                    switch (status) {
                        case Done:
                            statusIcon.setColorFilter(positiveColor);
                            statusIcon.setImageResource(R.drawable.ic_done);
                            statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_I_understand_voiceOver_text));
                            break;
                        case Question:
                            statusIcon.setColorFilter(inconclusiveColor);
                            statusIcon.setImageResource(R.drawable.ic_question);
                            statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_I_have_questions_voiceOver_text));
                            break;
                        default:
                            // Clears any tint left from a previous binding when this row is
                            // recycled.
                            statusIcon.setColorFilter(null);
                            statusIcon.setImageResource(R.drawable.ic_ring);
                            statusIcon.setContentDescription(statusIcon.getContext().getString(R.string.wp_education_your_response_no_response_voiceOver_text));
                            break;
                    }
                }

            }


        }
    }

    /**
     * Implements the adapter to manage the cells of the Table of Contents
     */
    public static class TocAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private List<TocItem> items;
        private IPETheme theme;

        public TocAdapter(List<TocItem> items, IPETheme theme) {
            // Stores the caller's list as given, without making a copy.
            this.items = items;
            this.theme = theme;
        }

        public void setItems(ArrayList<TocItem> items) {
            this.items = items;
            // Rebinds every row, since the new list may differ in length and order.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).getViewType();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            TocItem item = items.get(position);
            // A null entry leaves the holder showing what it last displayed.
            if (item != null) {
                item.bindViewHolder(holder);
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return TocItem.createViewHolder(viewType, parent, theme);
        }

    }


}
