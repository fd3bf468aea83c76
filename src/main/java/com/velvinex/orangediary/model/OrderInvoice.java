/*
 * Mutable invoice settings for an order: an is_invoice int, an invoice type string, and two
 * strings for the company name and identification.
 */
package com.velvinex.orangediary.model;

public class OrderInvoice {
    /**
     * Kept as an int rather than a boolean, and the setter accepts any int. The three strings do
     * not depend on it and may stay null whatever it holds.
     */
    private int is_invoice;
    private String invoice_type;
    private String invoice_company_name;
    private String invoice_identification;

    public int getIs_invoice() {
        return is_invoice;
    }

    public void setIs_invoice(int is_invoice) {
        this.is_invoice = is_invoice;
    }

    public String getInvoice_type() {
        return invoice_type;
    }

    public void setInvoice_type(String invoice_type) {
        this.invoice_type = invoice_type;
    }

    public String getInvoice_company_name() {
        return invoice_company_name;
    }

    public void setInvoice_company_name(String invoice_company_name) {
        this.invoice_company_name = invoice_company_name;
    }

    public String getInvoice_identification() {
        return invoice_identification;
    }

    public void setInvoice_identification(String invoice_identification) {
        this.invoice_identification = invoice_identification;
    }
}
