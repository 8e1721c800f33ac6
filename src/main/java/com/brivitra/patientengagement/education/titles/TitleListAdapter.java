/*
 * Turns a list of education titles into the rows a RecyclerView shows. setTitles stores the titles
 * and rebuildItems flattens them into TitleListItem rows, either one date-sorted list or
 * in-progress and completed sections each led by a header row. A row's TitleItemType value doubles
 * as its view type, so getItemViewType, onCreateViewHolder and onBindViewHolder must agree on it.
 * Clicks on title rows go to the TitleSelectionListener given at construction.
 */
package com.brivitra.patientengagement.education.titles;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brivitra.patientengagement.core.session.IPETheme;
import com.brivitra.patientengagement.education.R;
import com.brivitra.patientengagement.education.models.EducationTitle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class TitleListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<EducationTitle> titles;
    /**
     * Flattened rows in display order, rebuilt on each setTitles call; header rows carry a null
     * title.
     */
    private List<TitleListItem> items = new ArrayList<>();
    private final TitleSelectionListener listener;
    private final IPETheme theme;

    public TitleListAdapter(TitleSelectionListener listener, IPETheme theme) {
        this.listener = listener;
        this.theme = theme;
    }

    private void rebuildItems(boolean shouldShowSections) {
        this.items.clear();
        if(this.titles != null && this.titles.size() != 0) {
            if(shouldShowSections) {
                // With sections, titles A and C in progress and B complete yield: in-progress
                // header, A and C newest first, completed header, B. A section with no titles gets
                // no header.
                final ArrayList<EducationTitle> completedTitles = new ArrayList<>();
                final ArrayList<EducationTitle> incompletedTitles = new ArrayList<>();
                for(EducationTitle title : this.titles) {
                    if(title.isComplete()) {
                        completedTitles.add(title);
                    } else {
                        incompletedTitles.add(title);
                    }
                }

                TitleDateComparator titleDateComparator = new TitleDateComparator();
                Collections.sort(completedTitles, titleDateComparator);
                Collections.sort(incompletedTitles, titleDateComparator);

                if(incompletedTitles.size() > 0) {
                    items.add(new TitleListItem(TitleItemType.INCOMPLETE_TITLES_HEADER, null));
                    for(EducationTitle title : incompletedTitles) {
                        items.add(new TitleListItem(TitleItemType.INCOMPLETE_TITLE, title));
                    }
                }

                if(completedTitles.size() > 0) {
                    items.add(new TitleListItem(TitleItemType.COMPLETE_TITLES_HEADER, null));
                    for(EducationTitle title : completedTitles) {
                        items.add(new TitleListItem(TitleItemType.COMPLETE_TITLE, title));
                    }
                }
            } else {
                // This sorts the list passed to setTitles in place, so the caller sees the new
                // order; every title, complete or not, gets the incomplete row layout here.
                Collections.sort(titles, new TitleDateComparator());
                for(EducationTitle title : titles) {
                    items.add(new TitleListItem(TitleItemType.INCOMPLETE_TITLE, title));
                }
            }
        }
    }

    public void setTitles(List<EducationTitle> titles, boolean shouldShowSections) {
        this.titles = titles;
        rebuildItems(shouldShowSections);
        // The whole list is redrawn, since rows may move between sections or change type.
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items != null ? this.items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the end report -1, which fromInt maps to UNKNOWN.
        if(this.items != null && this.items.size() > position) {
            TitleListItem item = this.items.get(position);
            return item.getType().value;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if(this.items != null && this.items.size() > position) {
            final TitleListItem item = this.items.get(position);
            int resId = -1;
            switch(item.getType()) {
                // This case falls through on purpose: it sets the in-progress text first, the
                // resId check keeps the completed text from overwriting it, and both header types
                // share the setTitle call below.
                case INCOMPLETE_TITLES_HEADER:
                    resId = R.string.wp_education_titles_section_header_InProgress;
                case COMPLETE_TITLES_HEADER:
                    if(resId == -1) {
                        resId = R.string.wp_education_titles_section_header_Complete;
                    }
                    ((SectionHeaderViewHolder) holder).setTitle(resId);
                    break;
                case COMPLETE_TITLE:
                    ((CompletedTitleViewHolder) holder).bind(item.getTitle(), this.listener);
                    break;
                case INCOMPLETE_TITLE:
                    ((IncompleteTitleViewHolder) holder).bind(item.getTitle(), this.listener);
                    break;
                case UNKNOWN:
                default:
                    break;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TitleItemType type = TitleItemType.fromInt(viewType);
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch(type) {
            case INCOMPLETE_TITLES_HEADER:
            case COMPLETE_TITLES_HEADER:
                View sectionHeaderView = inflater.inflate(R.layout.wp_education_titles_sectionheader, parent, false);
                return new SectionHeaderViewHolder((TextView) sectionHeaderView, this.theme);
            case COMPLETE_TITLE:
                View completedTitleView = inflater.inflate(R.layout.wp_education_titles_completetitle, parent, false);
                return new CompletedTitleViewHolder(completedTitleView, this.theme);
            // Any type that is not a header or a completed title, including UNKNOWN, gets an
            // incomplete title row; onBindViewHolder leaves UNKNOWN rows unbound.
            default:
            case INCOMPLETE_TITLE:
                View incompleteTitleView = inflater.inflate(R.layout.wp_education_titles_incompletetitle, parent, false);
                return new IncompleteTitleViewHolder(incompleteTitleView);
        }
    }

    /**
     * The int values are the RecyclerView view types and must stay distinct; fromInt maps them
     * back and turns any other value into UNKNOWN.
     */
    public enum TitleItemType {
        INCOMPLETE_TITLES_HEADER(0),
        INCOMPLETE_TITLE(1),
        COMPLETE_TITLES_HEADER(2),
        COMPLETE_TITLE(3),
        UNKNOWN(-1);

        private final int value;
        TitleItemType(int value) {
            this.value = value;
        }

        public static TitleItemType fromInt(int value) {
            switch(value) {
                default:
                case -1:
                    return UNKNOWN;
                case 0:
                    return INCOMPLETE_TITLES_HEADER;
                case 1:
                    return INCOMPLETE_TITLE;
                case 2:
                    return COMPLETE_TITLES_HEADER;
                case 3:
                    return COMPLETE_TITLE;
            }
        }
    }

    public class TitleListItem {
        private TitleItemType type;
        private EducationTitle title;

        public TitleListItem(TitleItemType type, EducationTitle title) {
            this.type = type;
            this.title = title;
        }

        public EducationTitle getTitle() {
            return title;
        }

        public TitleItemType getType() {
            return type;
        }
    }

    public interface TitleSelectionListener {
        void onTitleSelected(EducationTitle title);
    }

    /**
     * Orders titles newest first by getDate, which is the completion time for completed titles and
     * the assignment time otherwise.
     */
    public class TitleDateComparator implements Comparator<EducationTitle> {

        private TitleDateComparator() {
        }

        @Override
        public int compare(EducationTitle title0, EducationTitle title1) {
            Date d0 = title0.getDate();
            Date d1 = title1.getDate();
            // A missing date counts as the earliest possible date, so undated titles sort after
            // every dated one.
            if(d0 == null) d0 = new Date(Long.MIN_VALUE);
            if(d1 == null) d1 = new Date(Long.MIN_VALUE);
            // Arguments are swapped to reverse the natural order: when title0 has the later date,
            // d1.compareTo(d0) is negative, so title0 comes first.
            return d1.compareTo(d0);
        }
    }
}
