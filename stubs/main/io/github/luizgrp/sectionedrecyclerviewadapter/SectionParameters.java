// Stand-in for SectionedRecyclerViewAdapter's SectionParameters
// (io.github.luizgrp.sectionedrecyclerviewadapter): the layouts of a section's header, items and
// footer.
package io.github.luizgrp.sectionedrecyclerviewadapter;

public final class SectionParameters {

    /** No layout: the section has no such part. */
    static final int NONE = 0;

    final int itemResourceId;
    /**
     * In this stub a layout id of 0 means there is no header or footer. The library holds these
     * layouts as nullable Integer values and takes null to mean none.
     */
    final int headerResourceId;
    final int footerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
        footerResourceId = builder.footerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int itemResourceId = NONE;
        private int headerResourceId = NONE;
        private int footerResourceId = NONE;

        private Builder() {
        }

        public Builder itemResourceId(int itemResourceId) {
            this.itemResourceId = itemResourceId;
            return this;
        }

        public Builder headerResourceId(int headerResourceId) {
            this.headerResourceId = headerResourceId;
            return this;
        }

        public Builder footerResourceId(int footerResourceId) {
            this.footerResourceId = footerResourceId;
            return this;
        }

        public SectionParameters build() {
            if (itemResourceId == NONE) {
                throw new IllegalArgumentException("itemResourceId is required");
            }
            return new SectionParameters(this);
        }
    }
}
