/*
 * Holds one token package for the shop grid. The constructor fixes the display values, and the
 * public fields are filled in afterwards. item_id, price and name feed the payment requests,
 * googleProductId is the Play SKU, and googleTempTransId holds the provisional id and then the
 * server's transaction id.
 */
package com.store.galaxygamehub.activity.kedai;

public class KedaiSukanToken {
    private final int multiplicationAmount;
    private final int multiplicationAmountTwo;
    private final int tokenType;
    public final String moneyAmount;
    private final String tokenDescription;
    public String type;
    public String httpImg;
    public String item_id;
    /**
     * Decimal string such as "1.9"; it is sent as the amount and, multiplied by 100, as the SDK
     * amount in cents.
     */
    public String price;
    public String name;
    public String googleProductId;
    /**
     * Overwritten twice during a purchase: first with the local provisional id in payment, then
     * with the server's id once the create request succeeds.
     */
    public String googleTempTransId;
    private final int multiplicationAmountThree;
    private final int backgroundColorType;

    public KedaiSukanToken(int multiplicationAmount, int multiplicationAmountTwo, int tokenType, String moneyAmount, String tokenDescription, int multiplicationAmountThree, int backgroundColorType) {
        this.multiplicationAmount = multiplicationAmount;
        this.multiplicationAmountTwo = multiplicationAmountTwo;
        this.tokenType = tokenType;
        this.moneyAmount = moneyAmount;
        this.tokenDescription = tokenDescription;
        this.multiplicationAmountThree = multiplicationAmountThree;
        this.backgroundColorType = backgroundColorType;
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

    public int getBackgroundColorType() {
        return backgroundColorType;
    }
}
