/*
 * Holds one shop item and is read by AlatSukanAdapter to fill a grid cell and to buy the item. The
 * six-argument constructor leaves item_id and httpImg null. The eight-argument one also sets them,
 * and AlatSukanFragment uses it for items built from the server list.
 */
package com.store.galaxygamehub.activity.kedai;

public class AlatSukan {
        // Drawable ids, price and name of a shop item.
        private final int multiplicationAmount;
    private final int multiplicationAmountTwo;
        /**
         * Holds a drawable id; AlatSukanFragment passes the item's picture here.
         */
        private final int tokenType;
        /**
         * Price as text, shown unchanged on the cell's button.
         */
        private final String moneyAmount;
        private final String tokenDescription;
    private final int multiplicationAmountThree;
    /**
     * Server id of the item, sent as the transaction's item_id when buying. Unlike the fields
     * above, it is public and not final.
     */
    public String item_id;
    /**
     * Image URL; the adapter loads it only when it starts with "http".
     */
    public String httpImg;

   public AlatSukan(int multiplicationAmount, int multiplicationAmountTwo, int tokenType, String moneyAmount, String tokenDescription, int multiplicationAmountThree, String item_id, String httpImg) {
            this.multiplicationAmount = multiplicationAmount;
        this.multiplicationAmountTwo = multiplicationAmountTwo;
            this.tokenType = tokenType;
            this.moneyAmount = moneyAmount;
            this.tokenDescription = tokenDescription;
       this.multiplicationAmountThree = multiplicationAmountThree;
       this.item_id = item_id;
       this.httpImg = httpImg;
        }
   public AlatSukan(int multiplicationAmount, int multiplicationAmountTwo, int tokenType, String moneyAmount, String tokenDescription, int multiplicationAmountThree) {
       this.multiplicationAmount = multiplicationAmount;
       this.multiplicationAmountTwo = multiplicationAmountTwo;
       this.tokenType = tokenType;
       this.moneyAmount = moneyAmount;
       this.tokenDescription = tokenDescription;
       this.multiplicationAmountThree = multiplicationAmountThree;
   }


    public int getMultiplicationAmountTwo() {
        return multiplicationAmountTwo;
    }

    public int getMultiplicationAmount() {
        return multiplicationAmount;
    }
    public int getTokenType() {
        return tokenType;
    }

    public String getMoneyAmount() {
        return moneyAmount;
    }

    public String getTokenDescription() {
        return tokenDescription;
    }

    public int getMultiplicationAmountThree() {
        return multiplicationAmountThree;
    }
}
