package com.mirovel.fuze.android.cache;

import java.util.Comparator;

final class BlockComparator implements Comparator {
    final Downloader downloader;

    BlockComparator(Downloader downloader) {
        this.downloader = downloader;
    }

    /**
     * Orders blocks by start offset only. Blocks with the same start compare equal whatever their
     * length.
     */
    @Override
    public final int compare(Object obj1, Object obj2) {
        int ret = 0;
        final Block block1 = (Block) obj1;
        final Block block2 = (Block) obj2;
        if (block1.getStart() > block2.getStart())
            ret = 1;
        else if (block1.getStart() < block2.getStart())
            ret = -1;
        return ret;
    }
}
