#!/bin/sh
# Unpacks the AARs that Maven copied into $1/aar (and $1/aar-test), puts their classes beside the
# app's, and runs Debian's aapt to make R (for the app and each library package) and resources.ap_.
set -e
B=$1
cd "$(dirname "$0")"
mkdir -p "$B/classes" "$B/test-classes" "$B/generated-sources/r" "$B/aar-x"
S=""
P=""
for a in "$B"/aar/*.aar "$B"/aar-test/*.aar; do
	[ -f "$a" ] || continue
	d="$B/aar-x/$(basename "$(dirname "$a")")-$(basename "$a" .aar)"
	out="$B/classes"
	case "$a" in "$B"/aar-test/*) out="$B/test-classes" ;; esac
	rm -rf "$d"
	unzip -qo "$a" -d "$d"
	for j in "$d"/classes.jar "$d"/libs/*.jar; do
		[ -f "$j" ] && unzip -qo "$j" -d "$out" -x 'META-INF/*'
	done
	case "$a" in "$B"/aar-test/*) continue ;; esac
	[ -d "$d/res" ] && S="$S -S $d/res"
	P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
P=$(echo "$P" | tr ':' '\n' | sed '/^$/d' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
	-I /usr/share/android-framework-res/framework-res.apk -J "$B/generated-sources/r" \
	--extra-packages "$P" -F "$B/resources.ap_"
# The project keeps its own telrimex.srb.cococ.Manifest.
rm -f "$B/generated-sources/r/telrimex/srb/cococ/Manifest.java"
