package com.prirolor.module.m.opi;

// PNG image data for the top bar background.
public interface OpiImage1 {

    /**
     * Interface fields are implicitly static and final, so this array is built once when the
     * interface is first used. Every reader shares that array, so writing into it changes the
     * image for all of them.
     */
    byte[] bg_top_bar = begin$bg_top_bar();

    static byte[] begin$bg_top_bar() {
        // The size must equal the total of the chunks below: an 8-byte signature, then each chunk
        // as a 4-byte big-endian length, a 4-byte type, the data and a 4-byte CRC. Bytes not
        // assigned stay zero from Java array initialization, which supplies the high length bytes
        // and the zero fields.
        byte[] data = new byte[408];

        // PNG signature
        data[0] = (byte) 0x89;
        data[1] = 0x50;
        data[2] = 0x4e;
        data[3] = 0x47;
        data[4] = 0x0d;
        data[5] = 0x0a;
        data[6] = 0x1a;
        data[7] = 0x0a;

        // IHDR chunk
        data[11] = 0x0d;
        // Only the low length byte at index 11 is set, giving 13. The type is at 12-15, the data
        // at 16-28 and the CRC at 29-32, so the next chunk starts at 33.
        data[12] = 0x49;
        data[13] = 0x48;
        data[14] = 0x44;
        data[15] = 0x52;
        data[18] = 0x01;
        data[19] = 0x40;
        data[23] = 0x2d;
        data[24] = 0x08;
        data[25] = 0x03;
        data[29] = (byte) 0xe8;
        data[30] = 0x53;
        data[31] = 0x42;
        data[32] = (byte) 0xa8;

        // sBIT chunk
        data[36] = 0x03;
        data[37] = 0x73;
        data[38] = 0x42;
        data[39] = 0x49;
        data[40] = 0x54;
        data[41] = 0x08;
        data[42] = 0x08;
        data[43] = 0x08;
        data[44] = (byte) 0xdb;
        data[45] = (byte) 0xe1;
        data[46] = 0x4f;
        data[47] = (byte) 0xe0;

        // PLTE chunk
        data[51] = (byte) 0x84;
        // The length byte at index 51 gives 132, which is 44 three-byte palette entries. The data
        // is at 56-187 and the CRC at 188-191.
        data[52] = 0x50;
        data[53] = 0x4c;
        data[54] = 0x54;
        data[55] = 0x45;
        data[56] = (byte) 0xbc;
        data[57] = (byte) 0xbe;
        data[58] = (byte) 0xc1;
        data[59] = 0x6c;
        data[60] = 0x71;
        data[61] = 0x77;
        data[62] = 0x6a;
        data[63] = 0x6f;
        data[64] = 0x75;
        data[65] = 0x68;
        data[66] = 0x6d;
        data[67] = 0x73;
        data[68] = 0x66;
        data[69] = 0x6b;
        data[70] = 0x71;
        data[71] = 0x63;
        data[72] = 0x69;
        data[73] = 0x6f;
        data[74] = 0x60;
        data[75] = 0x66;
        data[76] = 0x6d;
        data[77] = 0x5e;
        data[78] = 0x64;
        data[79] = 0x6a;
        data[80] = 0x5b;
        data[81] = 0x61;
        data[82] = 0x67;
        data[83] = 0x58;
        data[84] = 0x5e;
        data[85] = 0x65;
        data[86] = 0x55;
        data[87] = 0x5b;
        data[88] = 0x62;
        data[89] = 0x51;
        data[90] = 0x58;
        data[91] = 0x5f;
        data[92] = 0x4e;
        data[93] = 0x55;
        data[94] = 0x5c;
        data[95] = 0x4b;
        data[96] = 0x52;
        data[97] = 0x59;
        data[98] = 0x48;
        data[99] = 0x4f;
        data[100] = 0x57;
        data[101] = 0x45;
        data[102] = 0x4d;
        data[103] = 0x54;
        data[104] = 0x42;
        data[105] = 0x4a;
        data[106] = 0x51;
        data[107] = 0x40;
        data[108] = 0x47;
        data[109] = 0x4f;
        data[110] = 0x3d;
        data[111] = 0x45;
        data[112] = 0x4d;
        data[113] = 0x3b;
        data[114] = 0x43;
        data[115] = 0x4a;
        data[116] = 0x39;
        data[117] = 0x41;
        data[118] = 0x49;
        data[119] = 0x37;
        data[120] = 0x3f;
        data[121] = 0x47;
        data[122] = 0x2b;
        data[123] = 0x32;
        data[124] = 0x3b;
        data[125] = 0x2c;
        data[126] = 0x33;
        data[127] = 0x3c;
        data[128] = 0x2d;
        data[129] = 0x34;
        data[130] = 0x3d;
        data[131] = 0x2e;
        data[132] = 0x34;
        data[133] = 0x3d;
        data[134] = 0x2e;
        data[135] = 0x35;
        data[136] = 0x3e;
        data[137] = 0x2f;
        data[138] = 0x36;
        data[139] = 0x3f;
        data[140] = 0x30;
        data[141] = 0x37;
        data[142] = 0x40;
        data[143] = 0x31;
        data[144] = 0x38;
        data[145] = 0x41;
        data[146] = 0x32;
        data[147] = 0x39;
        data[148] = 0x42;
        data[149] = 0x33;
        data[150] = 0x3a;
        data[151] = 0x43;
        data[152] = 0x34;
        data[153] = 0x3b;
        data[154] = 0x44;
        data[155] = 0x35;
        data[156] = 0x3c;
        data[157] = 0x45;
        data[158] = 0x36;
        data[159] = 0x3d;
        data[160] = 0x46;
        data[161] = 0x37;
        data[162] = 0x3e;
        data[163] = 0x47;
        data[164] = 0x3a;
        data[165] = 0x40;
        data[166] = 0x49;
        data[167] = 0x3c;
        data[168] = 0x42;
        data[169] = 0x4c;
        data[170] = 0x3e;
        data[171] = 0x45;
        data[172] = 0x4e;
        data[173] = 0x41;
        data[174] = 0x47;
        data[175] = 0x50;
        data[176] = 0x42;
        data[177] = 0x48;
        data[178] = 0x51;
        data[179] = 0x27;
        data[180] = 0x2b;
        data[181] = 0x30;
        data[182] = 0x23;
        data[183] = 0x27;
        data[184] = 0x2a;
        data[185] = 0x23;
        data[186] = 0x27;
        data[187] = 0x2a;
        data[188] = (byte) 0xd8;
        data[189] = (byte) 0x88;
        data[190] = 0x04;
        data[191] = 0x0d;

        // tRNS chunk
        data[195] = 0x2c;
        // The length byte at index 195 gives 44, one value per palette entry. The data is at
        // 200-243 and the CRC at 244-247.
        data[196] = 0x74;
        data[197] = 0x52;
        data[198] = 0x4e;
        data[199] = 0x53;
        // The loop fills the run of repeated values before the individual bytes are written.
        for (int i = 200; i <= 242; i++) {
            data[i] = (byte) 0xff;
        }
        // This must come after the loop, because it overwrites the value the loop wrote at index
        // 242.
        data[242] = (byte) 0x91;
        data[243] = (byte) 0x91;
        data[244] = (byte) 0xbb;
        data[245] = (byte) 0xa0;
        data[246] = (byte) 0xec;
        data[247] = 0x77;

        // IDAT chunk
        data[251] = (byte) 0x88;
        // The length byte at index 251 gives 136. The data is at 256-391 and the CRC at 392-395.
        // Any edit to the data needs a new length and a recomputed CRC, or decoders reject the
        // image.
        data[252] = 0x49;
        data[253] = 0x44;
        data[254] = 0x41;
        data[255] = 0x54;
        data[256] = 0x68;
        data[257] = (byte) 0x81;
        data[258] = (byte) 0xed;
        data[259] = (byte) 0xd0;
        data[260] = 0x59;
        data[261] = 0x42;
        data[262] = 0x01;
        data[266] = (byte) 0xd1;
        data[267] = (byte) 0xb1;
        data[268] = 0x24;
        data[269] = (byte) 0xa9;
        data[270] = (byte) 0xc8;
        data[271] = (byte) 0x92;
        data[272] = 0x16;
        data[273] = 0x42;
        data[274] = 0x3b;
        data[275] = (byte) 0xdd;
        data[276] = (byte) 0xff;
        data[277] = (byte) 0x80;
        data[278] = 0x1d;
        data[279] = 0x62;
        data[280] = 0x7e;
        data[281] = (byte) 0xe7;
        data[282] = 0x1d;
        data[283] = (byte) 0xe1;
        data[284] = 0x41;
        data[285] = (byte) 0x9c;
        data[286] = 0x41;
        data[287] = 0x14;
        data[288] = (byte) 0x86;
        data[289] = 0x51;
        data[290] = 0x18;
        data[291] = 0x45;
        data[292] = 0x61;
        data[293] = 0x1c;
        data[294] = (byte) 0x85;
        data[295] = (byte) 0xab;
        data[296] = 0x28;
        data[297] = 0x4c;
        data[298] = (byte) 0xa2;
        data[299] = 0x70;
        data[300] = 0x1d;
        data[301] = (byte) 0x85;
        data[302] = 0x69;
        data[303] = 0x14;
        data[304] = 0x6e;
        data[305] = (byte) 0xa2;
        data[306] = 0x30;
        data[307] = (byte) 0x8b;
        data[308] = (byte) 0xc2;
        data[309] = 0x6d;
        data[310] = 0x14;
        data[311] = (byte) 0xee;
        data[312] = (byte) 0xa2;
        data[313] = 0x70;
        data[314] = 0x1f;
        data[315] = (byte) 0x85;
        data[316] = 0x79;
        data[317] = 0x14;
        data[318] = 0x16;
        data[319] = 0x51;
        data[320] = 0x78;
        data[321] = (byte) 0x88;
        data[322] = (byte) 0xc2;
        data[323] = 0x32;
        data[324] = 0x0a;
        data[325] = (byte) 0xab;
        data[326] = 0x28;
        data[327] = (byte) 0xac;
        data[328] = (byte) 0xa3;
        data[329] = (byte) 0xb0;
        data[330] = (byte) 0x89;
        data[331] = (byte) 0xc2;
        data[332] = 0x63;
        data[333] = 0x14;
        data[334] = (byte) 0xb6;
        data[335] = 0x51;
        data[336] = 0x0a;
        data[337] = (byte) 0x94;
        data[338] = 0x78;
        data[339] = (byte) 0x8a;
        data[340] = 0x52;
        data[341] = (byte) 0xa0;
        data[342] = (byte) 0xc4;
        data[343] = 0x73;
        data[344] = 0x14;
        data[345] = 0x5e;
        data[346] = (byte) 0xa2;
        data[347] = (byte) 0xf0;
        data[348] = 0x1a;
        data[349] = (byte) 0x85;
        data[350] = 0x5d;
        data[351] = 0x14;
        data[352] = (byte) 0xf6;
        data[353] = 0x51;
        data[354] = 0x78;
        data[355] = (byte) 0x8b;
        data[356] = (byte) 0xc2;
        data[357] = 0x21;
        data[358] = 0x0a;
        data[359] = (byte) 0xc7;
        data[360] = 0x28;
        data[361] = (byte) 0x9c;
        data[362] = (byte) 0xa2;
        data[363] = (byte) 0xf0;
        data[364] = 0x1e;
        data[365] = (byte) 0x85;
        data[366] = (byte) 0x8f;
        data[367] = 0x28;
        data[368] = 0x7c;
        data[369] = 0x46;
        data[370] = (byte) 0xe1;
        data[371] = 0x2b;
        data[372] = 0x0a;
        data[373] = (byte) 0xdf;
        data[374] = 0x51;
        data[375] = (byte) 0xf8;
        data[376] = (byte) 0x89;
        data[377] = (byte) 0xc2;
        data[378] = 0x6f;
        data[379] = 0x14;
        data[380] = (byte) 0xce;
        data[381] = 0x51;
        data[382] = (byte) 0xb8;
        data[383] = 0x44;
        data[384] = (byte) 0xe1;
        data[385] = 0x2f;
        data[386] = (byte) 0xca;
        data[387] = 0x3f;
        data[388] = (byte) 0x90;
        data[389] = (byte) 0x84;
        data[390] = (byte) 0xa1;
        data[391] = 0x3d;
        data[392] = (byte) 0xd5;
        data[393] = 0x38;
        data[394] = (byte) 0xac;
        data[395] = 0x35;

        // IEND chunk
        data[400] = 0x49;
        // The length bytes at 396-399 stay zero because this chunk has no data. Its CRC at 404-407
        // ends the array exactly at index 407.
        data[401] = 0x45;
        data[402] = 0x4e;
        data[403] = 0x44;
        data[404] = (byte) 0xae;
        data[405] = 0x42;
        data[406] = 0x60;
        data[407] = (byte) 0x82;

        // The stored bytes form a complete file, so they can be passed straight to a PNG decoder.
        return data;
    }

}
