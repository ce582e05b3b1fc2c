// Stand-in for SectionedRecyclerViewAdapter's SectionParameters (io.github.luizgrp.sectionedrecyclerviewadapter), not served.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public class SectionParameters {
    final int itemResourceId, headerResourceId;

    private SectionParameters(Builder b) {
        itemResourceId = b.item;
        headerResourceId = b.header;
    }

    public static Builder builder() { return new Builder(); }

    public static class Builder {
        private int item, header;

        public Builder itemResourceId(int id) { item = id; return this; }

        public Builder headerResourceId(int id) { header = id; return this; }

        public SectionParameters build() { return new SectionParameters(this); }
    }
}
