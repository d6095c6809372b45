/*
 * Builder over the driver's index options: each setter changes the wrapped object and returns this
 * for chaining, and Collection.createIndex reads the finished options through getIndexOptions.
 */
package com.alnotro.mongodb;

public class IndexOptions {


    public com.mongodb.client.model.IndexOptions getIndexOptions() {
        return indexOptions;
    }

    /**
     * Replaces the wrapped options; later unique, name or background calls change the new object.
     */
    public void setIndexOptions(com.mongodb.client.model.IndexOptions indexOptions) {
        this.indexOptions = indexOptions;
    }

    private com.mongodb.client.model.IndexOptions indexOptions = new com.mongodb.client.model.IndexOptions();

    public IndexOptions unique(boolean unique) {
        indexOptions.unique(unique);
        return this;
    }

    public IndexOptions name(String indexName) {
        indexOptions.name(indexName);
        return this;
    }

    public IndexOptions background(boolean background) {
        indexOptions.background(background);
        return this;
    }

}
